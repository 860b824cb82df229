/*
 * Home-screen entry pairing an icon resource and a name with the activity class it opens. Only the
 * target class has a getter.
 */
package com.dorberix.easylesson.model;

/**
 * 首页功能项：图标、名称和要打开的界面
 */
public class HomeItem {
	private int icon;
	private String name;
	private Class<?> activity;

	public HomeItem(int icon, String name, Class<?> activity) {
		this.icon = icon;
		this.name = name;
		this.activity = activity;
	}

	public Class<?> getActivity() {
		return activity;
	}
}
