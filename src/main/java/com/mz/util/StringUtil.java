package com.mz.util;

import java.io.UnsupportedEncodingException;

/**
 * 工具类：字符串操作
 *
 */
public class StringUtil {

	/**
	 * 截断字符串，使结果不超过length个字符；被截断时以suffix结尾。null原样返回。
	 * 例如 ("abcdefgh", 5, "...") 返回 "ab..."。
	 * @param text
	 * @param length
	 * @param suffix
	 * @return
	 */
	public static String splitString(String text, int length, String suffix) {
		if (text == null || text.length() <= length) {
			return text;
		}
		if (suffix == null) {
			suffix = "";
		}
		return text.substring(0, Math.max(0, length - suffix.length())) + suffix;
	}

	/**
	 * 配置文件按ISO-8859-1读取，将其中的UTF-8文字还原。null原样返回。
	 * @param text
	 * @return
	 */
	public static String transformUTF8(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(text.getBytes("ISO8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
