/*
 * Teacher a mail can be sent to, with a display name and a teacher id.
 */
package com.dorberix.easylesson.model;

/**
 * 收信老师，对应my-teachers.do的data项
 */
public class Contact {
	private String name;
	private String teacherid;

	public String getName() {
		return name;
	}
	public String getTeacherid() {
		return teacherid;
	}
}
