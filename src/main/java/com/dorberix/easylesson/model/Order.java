/*
 * Purchased course order. Every field is a String, including the lesson counts and dates, so
 * callers must parse them before doing arithmetic.
 */
package com.dorberix.easylesson.model;

/**
 * 订单(所报课程)，对应my-orders.do的data项
 */
public class Order {
	private String orderid;
	// 课程名称，如"常规课程"、"享自由课程"
	private String course;
	private String creationtime;
	private String lessons_bought;
	private String lessons_left;
	private String startdate;
	private String expire_time;

	public String getOrderid() {
		return orderid;
	}
	public String getCourse() {
		return course;
	}
	public String getCreationtime() {
		return creationtime;
	}
	public String getLessons_bought() {
		return lessons_bought;
	}
	public String getLessons_left() {
		return lessons_left;
	}
	public String getStartdate() {
		return startdate;
	}
	public String getExpire_time() {
		return expire_time;
	}
}
