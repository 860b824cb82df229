/*
 * Holds one monthly report as a mutable bean of plain String fields, filled through its setters
 * and read through its getters, with no logic tying any field to another. Every field starts null
 * because only the default constructor exists. No value is parsed or checked, so dates and levels
 * stay in whatever text form the caller supplies. Instances can be serialized, and toString lists
 * every field.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

public class MonthlyItem implements Serializable {
	/**
	 * Fixed at 1L so serialized copies stay readable after compatible edits; changing it makes
	 * previously written instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String idx;
	/**
	 * Both range bounds are free text, and nothing checks that begindate comes before finaldate.
	 */
	private String begindate;
	private String finaldate;
	private String summary;
	private String listeningt;
	private String speakingt;
	private String pronunciationt;
	private String vocabulary;
	private String grammart;
	private String samemo;
	private String reportdate;
	private String averagelevel;
	private String teacher;
	
	private String s;
	private String l;
	private String p;
	private String v;
	private String g;
	
	

	/**
	 * Getters return the stored reference as is, and setters accept null and overwrite without
	 * checks.
	 */
	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getFinaldate() {
		return finaldate;
	}

	public void setFinaldate(String finaldate) {
		this.finaldate = finaldate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getListeningt() {
		return listeningt;
	}

	public void setListeningt(String listeningt) {
		this.listeningt = listeningt;
	}

	public String getSpeakingt() {
		return speakingt;
	}

	public void setSpeakingt(String speakingt) {
		this.speakingt = speakingt;
	}

	public String getPronunciationt() {
		return pronunciationt;
	}

	public void setPronunciationt(String pronunciationt) {
		this.pronunciationt = pronunciationt;
	}

	public String getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(String vocabulary) {
		this.vocabulary = vocabulary;
	}

	public String getGrammart() {
		return grammart;
	}

	public void setGrammart(String grammart) {
		this.grammart = grammart;
	}

	public String getSamemo() {
		return samemo;
	}

	public void setSamemo(String samemo) {
		this.samemo = samemo;
	}

	public String getReportdate() {
		return reportdate;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public String getAveragelevel() {
		return averagelevel;
	}

	public void setAveragelevel(String averagelevel) {
		this.averagelevel = averagelevel;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getL() {
		return l;
	}

	public void setL(String l) {
		this.l = l;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as the word null, so a fresh instance shows
		// idx=null and likewise for every other field; summary and samemo are printed in full
		// however long they are.
		return "MonthlyItem [idx=" + idx + ", begindate=" + begindate
				+ ", finaldate=" + finaldate + ", summary=" + summary
				+ ", listeningt=" + listeningt + ", speakingt=" + speakingt
				+ ", pronunciationt=" + pronunciationt + ", vocabulary="
				+ vocabulary + ", grammart=" + grammart + ", samemo=" + samemo
				+ ", reportdate=" + reportdate + ", averagelevel="
				+ averagelevel + ", teacher=" + teacher + ", s=" + s + ", l=" + l
				+ ", p=" + p + ", v=" + v + ", g=" + g + "]";
	}	
	
	

}
