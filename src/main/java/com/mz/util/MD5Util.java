/*
 * Wraps commons-codec so that callers get the hex MD5 digest of a string in one static call.
 */
package com.mz.util;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 工具类：MD5摘要
 *
 */
public class MD5Util {

	/**
	 * 返回字符串（UTF-8）的MD5摘要，32位小写十六进制，与t_user.password中保存的形式相同
	 * @param text
	 * @return
	 */
	public static String MD5(String text) {
		return DigestUtils.md5Hex(text);
	}
}
