/*
 * Reads this app's PackageInfo and tests objects of several kinds for emptiness. isNotEmpty is
 * simply the negation of isEmpty.
 */
package com.dorberix.easylesson.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 常用工具
 */
public class Tools {

	/**
	 * 获取本应用的包信息(版本号等)，取不到时返回null
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks only for the basic fields, such as versionName and versionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 是否为空：null、空字符串、空集合、空Map或长度为0的数组
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other type, such as a number, counts as not empty. A CharSequence of spaces is not
		// empty either.
		return false;
	}

	/**
	 * 是否不为空
	 */
	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}
}
