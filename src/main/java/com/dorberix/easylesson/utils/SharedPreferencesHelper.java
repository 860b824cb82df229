/*
 * Opens the private preferences file named easylesson through BaseApplication.getContext(), so
 * callers need no context of their own.
 */
package com.dorberix.easylesson.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorberix.easylesson.ui.base.BaseApplication;

/**
 * 应用的偏好存储(账号、密码、是否首次启动等)
 */
public class SharedPreferencesHelper {
	private static final String NAME = "easylesson";

	/**
	 * 取应用的SharedPreferences，用Application的context，可在Activity的字段初始化时调用
	 */
	public static SharedPreferences get() {
		return BaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
