/*
 * Groups one test's details: five String values plus a nested Evaluation and TestLevel, each with
 * a getter and setter.
 */
package com.dorberix.easylesson.model;

public class ExperienceSituation {

	private String ttype;
	private String testtime;
	private String testteacher;
	/**
	 * Two separate voice-file strings; nothing here links or checks them.
	 */
	private String voicefile;
	private String voicefile2;
	/**
	 * The setter stores the reference as passed, so later changes to that Evaluation show through
	 * getEvaluation; it is null until set.
	 */
	private Evaluation evaluation;
	private TestLevel testlevel;
	
	public String getTtype() {
		return ttype;
	}
	public void setTtype(String ttype) {
		this.ttype = ttype;
	}
	public String getTesttime() {
		return testtime;
	}
	public void setTesttime(String testtime) {
		this.testtime = testtime;
	}
	public String getTestteacher() {
		return testteacher;
	}
	public void setTestteacher(String testteacher) {
		this.testteacher = testteacher;
	}
	public String getVoicefile() {
		return voicefile;
	}
	public void setVoicefile(String voicefile) {
		this.voicefile = voicefile;
	}
	public String getVoicefile2() {
		return voicefile2;
	}
	public void setVoicefile2(String voicefile2) {
		this.voicefile2 = voicefile2;
	}
	public Evaluation getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(Evaluation evaluation) {
		this.evaluation = evaluation;
	}
	public TestLevel getTestlevel() {
		return testlevel;
	}
	public void setTestlevel(TestLevel testlevel) {
		this.testlevel = testlevel;
	}
	
}
