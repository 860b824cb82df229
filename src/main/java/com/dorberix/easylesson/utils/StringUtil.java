/*
 * Returns true for null or a zero-length string. A string of only spaces counts as not empty.
 */
package com.dorberix.easylesson.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 字符串是否为null或空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
