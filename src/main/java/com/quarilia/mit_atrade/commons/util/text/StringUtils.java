/*
 * Reports whether a string is null or has length zero; whitespace-only text counts as not empty.
 */
package com.quarilia.mit_atrade.commons.util.text;

/**
 * 字符串工具类
 */
public final class StringUtils {

	/**
	 * 判断字符串是否为空(null 或长度为0)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
