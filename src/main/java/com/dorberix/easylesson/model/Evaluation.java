/*
 * Holds one evaluation as 41 String fields, each with a getter and setter that store and return
 * the value as given with no checks. ExperienceSituation keeps one instance as its evaluation.
 * Unlike AttendClassResultItem it has no toString, so printing it shows only the default class
 * name and hash code.
 */
package com.dorberix.easylesson.model;

public class Evaluation {
	//流利程度	单词或词组	句法语法	理解程度	语音、语调
	private String fluency;
	/**
	 * Five vocabulary slots, vocabulary1 to vocabulary5; the count is fixed by the fields, so a
	 * sixth needs a new field and accessor pair.
	 */
	private String vocabulary1;
	private String vocabulary2;
	private String vocabulary3;
	private String vocabulary4;
	private String vocabulary5;
	/**
	 * Twenty-two numbered grammar slots, grammar1 to grammar22, separate from the grammarC fields
	 * below, which number their own six slots from 1.
	 */
	private String grammar1;
	private String grammar2;
	private String grammar3;
	private String grammar4;
	private String grammar5;
	private String grammar6;
	private String grammar7;
	private String grammar8;
	private String grammar9;
	private String grammar10;
	private String grammar11;
	private String grammar12;
	private String grammar13;
	private String grammar14;
	private String grammar15;
	private String grammar16;
	private String grammar17;
	private String grammar18;
	private String grammar19;
	private String grammar20;
	private String grammar21;
	private String grammar22;
	private String grammarC1;//大小写
	private String grammarC2;//空格
	private String grammarC3;//不匹配
	private String grammarC4;//缺失
	private String grammarC5;//软音
	private String grammarC6;//多余
	/**
	 * Six pronunciation slots here, against nine in AttendClassResultItem; the two classes are
	 * separate types, so nothing copies or converts values between them.
	 */
	private String pronunciation1;	//语音
	private String pronunciation2;
	private String pronunciation3;
	private String pronunciation4;
	private String pronunciation5;
	private String pronunciation6;
	/**
	 * A single comprehension value, not a numbered series.
	 */
	private String comprehension;
	
	/**
	 * Every getter below returns its field, null until the matching setter runs, and every setter
	 * stores its argument unchanged, including null.
	 */
	public String getFluency() {
		return fluency;
	}
	public void setFluency(String fluency) {
		this.fluency = fluency;
	}
	public String getVocabulary1() {
		return vocabulary1;
	}
	public void setVocabulary1(String vocabulary1) {
		this.vocabulary1 = vocabulary1;
	}
	public String getVocabulary2() {
		return vocabulary2;
	}
	public void setVocabulary2(String vocabulary2) {
		this.vocabulary2 = vocabulary2;
	}
	public String getVocabulary3() {
		return vocabulary3;
	}
	public void setVocabulary3(String vocabulary3) {
		this.vocabulary3 = vocabulary3;
	}
	public String getVocabulary4() {
		return vocabulary4;
	}
	public void setVocabulary4(String vocabulary4) {
		this.vocabulary4 = vocabulary4;
	}
	public String getVocabulary5() {
		return vocabulary5;
	}
	public void setVocabulary5(String vocabulary5) {
		this.vocabulary5 = vocabulary5;
	}
	/**
	 * The grammar accessors run from 1 to 22 in order, then continue with the grammarC group.
	 */
	public String getGrammar1() {
		return grammar1;
	}
	public void setGrammar1(String grammar1) {
		this.grammar1 = grammar1;
	}
	public String getGrammar2() {
		return grammar2;
	}
	public void setGrammar2(String grammar2) {
		this.grammar2 = grammar2;
	}
	public String getGrammar3() {
		return grammar3;
	}
	public void setGrammar3(String grammar3) {
		this.grammar3 = grammar3;
	}
	public String getGrammar4() {
		return grammar4;
	}
	public void setGrammar4(String grammar4) {
		this.grammar4 = grammar4;
	}
	public String getGrammar5() {
		return grammar5;
	}
	public void setGrammar5(String grammar5) {
		this.grammar5 = grammar5;
	}
	public String getGrammar6() {
		return grammar6;
	}
	public void setGrammar6(String grammar6) {
		this.grammar6 = grammar6;
	}
	public String getGrammar7() {
		return grammar7;
	}
	public void setGrammar7(String grammar7) {
		this.grammar7 = grammar7;
	}
	public String getGrammar8() {
		return grammar8;
	}
	public void setGrammar8(String grammar8) {
		this.grammar8 = grammar8;
	}
	public String getGrammar9() {
		return grammar9;
	}
	public void setGrammar9(String grammar9) {
		this.grammar9 = grammar9;
	}
	public String getGrammar10() {
		return grammar10;
	}
	public void setGrammar10(String grammar10) {
		this.grammar10 = grammar10;
	}
	public String getGrammar11() {
		return grammar11;
	}
	public void setGrammar11(String grammar11) {
		this.grammar11 = grammar11;
	}
	public String getGrammar12() {
		return grammar12;
	}
	public void setGrammar12(String grammar12) {
		this.grammar12 = grammar12;
	}
	public String getGrammar13() {
		return grammar13;
	}
	public void setGrammar13(String grammar13) {
		this.grammar13 = grammar13;
	}
	public String getGrammar14() {
		return grammar14;
	}
	public void setGrammar14(String grammar14) {
		this.grammar14 = grammar14;
	}
	public String getGrammar15() {
		return grammar15;
	}
	public void setGrammar15(String grammar15) {
		this.grammar15 = grammar15;
	}
	public String getGrammar16() {
		return grammar16;
	}
	public void setGrammar16(String grammar16) {
		this.grammar16 = grammar16;
	}
	public String getGrammar17() {
		return grammar17;
	}
	public void setGrammar17(String grammar17) {
		this.grammar17 = grammar17;
	}
	public String getGrammar18() {
		return grammar18;
	}
	public void setGrammar18(String grammar18) {
		this.grammar18 = grammar18;
	}
	public String getGrammar19() {
		return grammar19;
	}
	public void setGrammar19(String grammar19) {
		this.grammar19 = grammar19;
	}
	public String getGrammar20() {
		return grammar20;
	}
	public void setGrammar20(String grammar20) {
		this.grammar20 = grammar20;
	}
	public String getGrammar21() {
		return grammar21;
	}
	public void setGrammar21(String grammar21) {
		this.grammar21 = grammar21;
	}
	public String getGrammar22() {
		return grammar22;
	}
	public void setGrammar22(String grammar22) {
		this.grammar22 = grammar22;
	}
	/**
	 * The accessor names keep the capital C, so the bean properties are grammarC1 to grammarC6.
	 */
	public String getGrammarC1() {
		return grammarC1;
	}
	public void setGrammarC1(String grammarC1) {
		this.grammarC1 = grammarC1;
	}
	public String getGrammarC2() {
		return grammarC2;
	}
	public void setGrammarC2(String grammarC2) {
		this.grammarC2 = grammarC2;
	}
	public String getGrammarC3() {
		return grammarC3;
	}
	public void setGrammarC3(String grammarC3) {
		this.grammarC3 = grammarC3;
	}
	public String getGrammarC4() {
		return grammarC4;
	}
	public void setGrammarC4(String grammarC4) {
		this.grammarC4 = grammarC4;
	}
	public String getGrammarC5() {
		return grammarC5;
	}
	public void setGrammarC5(String grammarC5) {
		this.grammarC5 = grammarC5;
	}
	public String getGrammarC6() {
		return grammarC6;
	}
	public void setGrammarC6(String grammarC6) {
		this.grammarC6 = grammarC6;
	}
	/**
	 * Pronunciation accessors cover only slots 1 to 6; this class has no getPronunciation7.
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
	/**
	 * Like every field here, comprehension is plain text, so any scoring or ranking is left to the
	 * caller.
	 */
	public String getComprehension() {
		return comprehension;
	}
	public void setComprehension(String comprehension) {
		this.comprehension = comprehension;
	}
	
}
