/*
 * Course adviser with a name, email, phone and photo address. It has only getters, so the fields
 * are filled from outside the class.
 */
package com.dorberix.easylesson.model;

/**
 * 课程顾问，对应cc-info.do的data项
 */
public class Consulate {
	private String name;
	private String email;
	private String phone;
	// 照片地址
	private String pic;

	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getPic() {
		return pic;
	}
}
