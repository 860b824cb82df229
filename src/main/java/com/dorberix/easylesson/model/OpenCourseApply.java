/*
 * Carries the figures for an open-course application: a course name, a weekly play time, four
 * class-hour counts and a validity range. The values are set either all at once through the full
 * constructor or one by one through setters.
 */
package com.dorberix.easylesson.model;

/**
 * 公开课申请的数据模型
 * 申请公开课里面需要的对象
 *
 */

public class OpenCourseApply {

	private String courseName;      //课程名称
	private String playDate;        //周播时间
	private int sumCourse;          //总课时
	private int fulfillCourse;      //已完成课时
	private int cancelCourse;       //已取消课时
	private int remainCourse;       //剩余课时
	private String validityStart;   //有效期起
	private String validityEnd;     //有效期止
	
	
	
	/**
	 * Leaves every String null and every count 0, so the instance is filled afterwards through the
	 * setters.
	 */
	public OpenCourseApply() {
		super();
	}
	
	/**
	 * Stores each argument as given, and nothing requires fulfillCourse plus cancelCourse plus
	 * remainCourse to equal sumCourse. Callers keep the counts consistent, e.g. 20 total with 5
	 * done and 2 cancelled should pass 13 remaining.
	 */
	public OpenCourseApply(String courseName, String playDate, int sumCourse,
			int fulfillCourse, int cancelCourse, int remainCourse,
			String validityStart, String validityEnd) {
		super();
		this.courseName = courseName;
		this.playDate = playDate;
		this.sumCourse = sumCourse;
		this.fulfillCourse = fulfillCourse;
		this.cancelCourse = cancelCourse;
		this.remainCourse = remainCourse;
		this.validityStart = validityStart;
		this.validityEnd = validityEnd;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getPlayDate() {
		return playDate;
	}
	public void setPlayDate(String playDate) {
		this.playDate = playDate;
	}
	public int getSumCourse() {
		return sumCourse;
	}
	public void setSumCourse(int sumCourse) {
		this.sumCourse = sumCourse;
	}
	public int getFulfillCourse() {
		return fulfillCourse;
	}
	public void setFulfillCourse(int fulfillCourse) {
		this.fulfillCourse = fulfillCourse;
	}
	public int getCancelCourse() {
		return cancelCourse;
	}
	public void setCancelCourse(int cancelCourse) {
		this.cancelCourse = cancelCourse;
	}
	public int getRemainCourse() {
		return remainCourse;
	}
	public void setRemainCourse(int remainCourse) {
		this.remainCourse = remainCourse;
	}
	public String getValidityStart() {
		return validityStart;
	}
	public void setValidityStart(String validityStart) {
		this.validityStart = validityStart;
	}
	public String getValidityEnd() {
		return validityEnd;
	}
	public void setValidityEnd(String validityEnd) {
		this.validityEnd = validityEnd;
	}
	
	
	
	
}
