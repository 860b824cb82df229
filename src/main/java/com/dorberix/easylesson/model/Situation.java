/*
 * Groups a test's status, teacher, creation and test times and two follow-up tracking fields into
 * a mutable String bean with no logic; unlike several sibling models it is not Serializable.
 */
package com.dorberix.easylesson.model;

public class Situation {
    private String test_status;
    private String teacher;
    private String createdate;
    private String testtime;
    private String kefu_track_time;
	private String kefu_track_status;
    
	/**
	 * Accessor names copy the underscored field names, so the bean property names are
	 * kefu_track_status and the like; renaming a field without its accessors splits the two apart.
	 */
	public String getKefu_track_status() {
		return kefu_track_status;
	}
	public void setKefu_track_status(String kefu_track_status) {
		this.kefu_track_status = kefu_track_status;
	}
	public String getKefu_track_time() {
		return kefu_track_time;
	}
	public void setKefu_track_time(String kefu_track_time) {
		this.kefu_track_time = kefu_track_time;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getTesttime() {
		return testtime;
	}
	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getTest_status() {
		return test_status;
	}
	public void setTest_status(String test_status) {
		this.test_status = test_status;
	}

	
}
