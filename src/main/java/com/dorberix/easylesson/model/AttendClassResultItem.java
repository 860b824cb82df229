/*
 * Holds one class result as plain String fields: numbered pronunciation, wordsidioms and
 * expressions slots, plus finish time, comments, proposals, teacher and several short-named
 * fields. Each field has a getter and setter and toString prints them all; the class neither
 * extends BaseModel nor checks any value.
 */
package com.dorberix.easylesson.model;

public class AttendClassResultItem {

	/**
	 * Nine pronunciation slots, 1 to 9, kept as separate fields rather than a list; adding a tenth
	 * means a new field, two accessors and a toString entry.
	 */
	private String pronunciation1;
	private String pronunciation2;
	private String pronunciation3;
	private String pronunciation4;
	private String pronunciation5;
	private String pronunciation6;
	private String pronunciation7;
	private String pronunciation8;
	private String pronunciation9;

	// 本章重点单词与熟语
	private String wordsidioms1;
	/**
	 * wordsidioms2 to wordsidioms9 continue the nine-slot series started above.
	 */
	private String wordsidioms2;
	private String wordsidioms3;
	private String wordsidioms4;
	private String wordsidioms5;
	private String wordsidioms6;
	private String wordsidioms7;
	private String wordsidioms8;
	private String wordsidioms9;

	/**
	 * Three expressions slots, a shorter series than the two nine-slot groups above.
	 */
	private String expressions1;
	private String expressions2;
	private String expressions3;

	/**
	 * Held as raw text; nothing here parses or validates its format, so any ordering or date
	 * arithmetic is left to the caller.
	 */
	private String finishtime;

	/**
	 * Free-text fields stored exactly as set, with no length limit or trimming.
	 */
	private String comments;
	private String prepareproposals;

	private String f1;
	private String f2;

	private String teacher;
	private String s;
	private String l;
	private String p;
	private String v;

	private String g;

	/**
	 * Every getter returns the stored value, null until its setter runs, and every setter stores
	 * its argument unchanged, so null can be set back at any time.
	 */
	public String getPronunciation1() {
		return pronunciation1;
	}

	public void setPronunciation1(String pronunciation1) {
		this.pronunciation1 = pronunciation1;
	}

	public String getPronunciation2() {
		return pronunciation2;
	}

	public void setPronunciation2(String pronunciation2) {
		this.pronunciation2 = pronunciation2;
	}

	public String getPronunciation3() {
		return pronunciation3;
	}

	public void setPronunciation3(String pronunciation3) {
		this.pronunciation3 = pronunciation3;
	}

	public String getPronunciation4() {
		return pronunciation4;
	}

	public void setPronunciation4(String pronunciation4) {
		this.pronunciation4 = pronunciation4;
	}

	public String getPronunciation5() {
		return pronunciation5;
	}

	public void setPronunciation5(String pronunciation5) {
		this.pronunciation5 = pronunciation5;
	}

	public String getPronunciation6() {
		return pronunciation6;
	}

	public void setPronunciation6(String pronunciation6) {
		this.pronunciation6 = pronunciation6;
	}

	public String getPronunciation7() {
		return pronunciation7;
	}

	public void setPronunciation7(String pronunciation7) {
		this.pronunciation7 = pronunciation7;
	}

	public String getPronunciation8() {
		return pronunciation8;
	}

	public void setPronunciation8(String pronunciation8) {
		this.pronunciation8 = pronunciation8;
	}

	public String getPronunciation9() {
		return pronunciation9;
	}

	public void setPronunciation9(String pronunciation9) {
		this.pronunciation9 = pronunciation9;
	}

	/**
	 * The wordsidioms accessors repeat the same pattern for slots 1 to 9.
	 */
	public String getWordsidioms1() {
		return wordsidioms1;
	}

	public void setWordsidioms1(String wordsidioms1) {
		this.wordsidioms1 = wordsidioms1;
	}

	public String getWordsidioms2() {
		return wordsidioms2;
	}

	public void setWordsidioms2(String wordsidioms2) {
		this.wordsidioms2 = wordsidioms2;
	}

	public String getWordsidioms3() {
		return wordsidioms3;
	}

	public void setWordsidioms3(String wordsidioms3) {
		this.wordsidioms3 = wordsidioms3;
	}

	public String getWordsidioms4() {
		return wordsidioms4;
	}

	public void setWordsidioms4(String wordsidioms4) {
		this.wordsidioms4 = wordsidioms4;
	}

	public String getWordsidioms5() {
		return wordsidioms5;
	}

	public void setWordsidioms5(String wordsidioms5) {
		this.wordsidioms5 = wordsidioms5;
	}

	public String getWordsidioms6() {
		return wordsidioms6;
	}

	public void setWordsidioms6(String wordsidioms6) {
		this.wordsidioms6 = wordsidioms6;
	}

	public String getWordsidioms7() {
		return wordsidioms7;
	}

	public void setWordsidioms7(String wordsidioms7) {
		this.wordsidioms7 = wordsidioms7;
	}

	public String getWordsidioms8() {
		return wordsidioms8;
	}

	public void setWordsidioms8(String wordsidioms8) {
		this.wordsidioms8 = wordsidioms8;
	}

	public String getWordsidioms9() {
		return wordsidioms9;
	}

	public void setWordsidioms9(String wordsidioms9) {
		this.wordsidioms9 = wordsidioms9;
	}

	/**
	 * Only expressions1 to expressions3 have accessors; there is no fourth slot.
	 */
	public String getExpressions1() {
		return expressions1;
	}

	public void setExpressions1(String expressions1) {
		this.expressions1 = expressions1;
	}

	public String getExpressions2() {
		return expressions2;
	}

	public void setExpressions2(String expressions2) {
		this.expressions2 = expressions2;
	}

	public String getExpressions3() {
		return expressions3;
	}

	public void setExpressions3(String expressions3) {
		this.expressions3 = expressions3;
	}

	/**
	 * Returns the time text as stored; comparing two values with String.compareTo is lexical, not
	 * chronological.
	 */
	public String getFinishtime() {
		return finishtime;
	}

	public void setFinishtime(String finishtime) {
		this.finishtime = finishtime;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPrepareproposals() {
		return prepareproposals;
	}

	public void setPrepareproposals(String prepareproposals) {
		this.prepareproposals = prepareproposals;
	}

	public String getF1() {
		return f1;
	}

	public void setF1(String f1) {
		this.f1 = f1;
	}

	public String getF2() {
		return f2;
	}

	public void setF2(String f2) {
		this.f2 = f2;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	/**
	 * By JavaBeans naming these accessors expose the properties s, l, p, v and g.
	 */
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
		// Builds one line of every field as name=value, and a null field prints as the word null.
		// The order follows the declarations except that teacher comes before f1 and f2, and a new
		// field appears only if added here by hand.
		return "AttendClassResultItem [pronunciation1=" + pronunciation1
				+ ", pronunciation2=" + pronunciation2 + ", pronunciation3="
				+ pronunciation3 + ", pronunciation4=" + pronunciation4
				+ ", pronunciation5=" + pronunciation5 + ", pronunciation6="
				+ pronunciation6 + ", pronunciation7=" + pronunciation7
				+ ", pronunciation8=" + pronunciation8 + ", pronunciation9="
				+ pronunciation9 + ", wordsidioms1=" + wordsidioms1
				+ ", wordsidioms2=" + wordsidioms2 + ", wordsidioms3="
				+ wordsidioms3 + ", wordsidioms4=" + wordsidioms4
				+ ", wordsidioms5=" + wordsidioms5 + ", wordsidioms6="
				+ wordsidioms6 + ", wordsidioms7=" + wordsidioms7
				+ ", wordsidioms8=" + wordsidioms8 + ", wordsidioms9="
				+ wordsidioms9 + ", expressions1=" + expressions1
				+ ", expressions2=" + expressions2 + ", expressions3="
				+ expressions3 + ", finishtime=" + finishtime + ", comments="
				+ comments + ", prepareproposals=" + prepareproposals
				+ ", teacher=" + teacher + ", f1=" + f1 + ", f2=" + f2
				+ ", s=" + s + ", l=" + l + ", p=" + p + ", v="
				+ v + ", g=" + g + "]";
	}

}
