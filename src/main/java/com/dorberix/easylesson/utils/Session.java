/*
 * Keeps the logged-in User in a static field backed by SharedPreferences, plus a settable home
 * class. setUser saves or removes the stored user before updating memory. getUser loads it lazily
 * and stays null if nothing is stored, trying again on the next call.
 */
package com.dorberix.easylesson.utils;

import com.dorberix.easylesson.model.User;

/**
 * Current Session in Application.
 * 当前应用的用户管理器
 */
public final class Session {
	public static final String ONLYNUMBER = "onlyNumber";

	private static Class<?> _homeClass;
	public static void setHomeClass(Class<?> homeClass) {
		_homeClass = homeClass;
	}
	public static Class<?> getHomeClass() {
		return _homeClass;
	}

	private static User _user;
	public static void setUser(User sysUser) throws Exception{
		if(sysUser==null) {
			// A blank User is created only to run the removal.
			new User().removeFromSharedPreferences(SharedPreferencesHelper.get());
		} else {
			sysUser.saveToSharedPreferences(SharedPreferencesHelper.get());
		}
		_user = sysUser;
	}
	public static User getUser() {
		if(_user==null) {
			User user = new User();
			try {
				if(user.getFromSharedPreferences(SharedPreferencesHelper.get())) {
					_user = user;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _user;
	}

	public static boolean isLogined() {
		User user = Session.getUser();
		// Login state is whatever getUser returns, including a user loaded from storage.
		return user != null;
	}

}
