/*
 * Serializes any object to JSON through one shared Gson instance, which Gson allows to be used
 * across threads.
 */
package com.mz.util;

import com.google.gson.Gson;

/**
 * 工具类：对象与JSON字符串的转换
 *
 */
public class JsonUtil {
	
	private static final Gson gson = new Gson();

	/**
	 * 将对象转换成JSON字符串
	 * @param object
	 * @return
	 */
	public static String jsonFromObject(Object object) {
		return gson.toJson(object);
	}
}
