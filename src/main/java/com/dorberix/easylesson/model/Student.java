/*
 * Bundles one student's monthly report as a Serializable bean of sixteen String fields: the
 * student's name and teacher, the course and month, an image reference, free-text comments and
 * per-skill results. It can be built empty and filled through setters, or built in one call with
 * every field in the constructor's fixed order. No field is parsed, checked or derived from
 * another.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 每一期文章的信息，内含参数的各种dataget以及对应
 * 包含：班级名称  报告日期  成绩  各种评语  本月总结
 */


public class Student implements Serializable{
	/**
	 * An explicit value keeps serialized copies readable across compatible edits; changing it
	 * makes previously written instances fail on deserialization.
	 */
	private static final long serialVersionUID = 5255650820231622666L;
	private String name;           //名字
	private String teach;                //老师
	private String job;                  //工种
	private String coursename;           //课程名称
	private String month;                //月份
	/**
	 * Holds whatever reference text the caller gives; nothing here loads or checks an image.
	 */
	private String picture1;                //老师的头像
	private String progress_content;        //学习进步内容
	private String heart_content;           //学习心得内容
	private String summary;                 //总结
	private String speaking;                //口语
	private String listening;               //	听力
	private String pronunciation;           //发音
	private String vacabulary;              //词汇
	private String grammar;                 //语法
	private String grade_type;              //成绩
	private String prize_grade;             //彩页成绩

	

	/**
	 * Leaves all sixteen fields null.
	 */
	public Student() {
		super();
	}



	/**
	 * All sixteen parameters are Strings, so swapping two arguments still compiles and silently
	 * stores values in the wrong fields. Pass them in declaration order, from name through
	 * prize_grade.
	 */
	public Student(String name, String teach, String job, String coursename,
			String month, String picture1, String progress_content,
			String heart_content, String summary, String speaking,
			String listening, String pronunciation, String vacabulary,
			String grammar, String grade_type, String prize_grade) {
		super();
		this.name = name;
		this.teach = teach;
		this.job = job;
		this.coursename = coursename;
		this.month = month;
		this.picture1 = picture1;
		this.progress_content = progress_content;
		this.heart_content = heart_content;
		this.summary = summary;
		this.speaking = speaking;
		this.listening = listening;
		this.pronunciation = pronunciation;
		this.vacabulary = vacabulary;
		this.grammar = grammar;
		this.grade_type = grade_type;
		this.prize_grade = prize_grade;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getTeach() {
		return teach;
	}



	public void setTeach(String teach) {
		this.teach = teach;
	}



	public String getJob() {
		return job;
	}



	public void setJob(String job) {
		this.job = job;
	}



	public String getCoursename() {
		return coursename;
	}



	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}



	public String getMonth() {
		return month;
	}



	public void setMonth(String month) {
		this.month = month;
	}



	public String getPicture1() {
		return picture1;
	}



	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}



	public String getProgress_content() {
		return progress_content;
	}



	public void setProgress_content(String progress_content) {
		this.progress_content = progress_content;
	}



	public String getHeart_content() {
		return heart_content;
	}



	public void setHeart_content(String heart_content) {
		this.heart_content = heart_content;
	}



	public String getSummary() {
		return summary;
	}



	public void setSummary(String summary) {
		this.summary = summary;
	}



	public String getSpeaking() {
		return speaking;
	}



	public void setSpeaking(String speaking) {
		this.speaking = speaking;
	}



	public String getListening() {
		return listening;
	}



	public void setListening(String listening) {
		this.listening = listening;
	}



	public String getPronunciation() {
		return pronunciation;
	}



	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}



	/**
	 * The spelling vacabulary is part of the getter and setter names, so the bean property is
	 * vacabulary, not vocabulary.
	 */
	public String getVacabulary() {
		return vacabulary;
	}



	public void setVacabulary(String vacabulary) {
		this.vacabulary = vacabulary;
	}



	public String getGrammar() {
		return grammar;
	}



	public void setGrammar(String grammar) {
		this.grammar = grammar;
	}



	/**
	 * As with getProgress_content and getHeart_content, the underscore carries into the property
	 * name grade_type.
	 */
	public String getGrade_type() {
		return grade_type;
	}



	public void setGrade_type(String grade_type) {
		this.grade_type = grade_type;
	}



	/**
	 * prize_grade is stored separately from grade_type, and setting one never updates the other.
	 */
	public String getPrize_grade() {
		return prize_grade;
	}



	public void setPrize_grade(String prize_grade) {
		this.prize_grade = prize_grade;
	}



	

}
