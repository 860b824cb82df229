/*
 * Reads and writes single boolean and string settings in the default shared preferences of
 * BaseApplication.getContext(). This is not the same file that SharedPreferencesHelper opens.
 */
package com.dorberix.easylesson.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorberix.easylesson.ui.base.BaseApplication;

/**
 * 设置项的存取(提醒开关等)，使用默认偏好文件
 */
public class PreferenceUtil {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// apply writes to disk in the background, but the new value can be read at once through
		// the same preferences.
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
