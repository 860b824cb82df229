/*
 * Holds a test result as a mutable String bean: an overall comment, a test level with its
 * description, and a pair of fields for each of listening, speaking, pronunciation, vocabulary and
 * grammar. Each pair is a level field and a second field named after the skill. Every value starts
 * null, and nothing ties a skill's level to its companion or to the overall level.
 */
package com.dorberix.easylesson.model;

/**
 * Not Serializable and without toString, so logging an instance shows only Object's class name and
 * hash code.
 */
public class TestLevel {
    private String overallcomment;
    private String testlevel;
    private String leveldescription;
    /**
     * Each skill has two fields, e.g. listeninglevel and listening; setting one leaves the other
     * unchanged, so callers set both.
     */
    private String listeninglevel;
    private String listening;
	private String speakinglevel;
	private String speaking;
	private String pronunciationlevel;
	private String pronunciation;
	private String vocabularylevel;
	private String vocabulary;
	private String grammarlevel;
	private String grammar;
	
	

	public String getOverallcomment() {
		return overallcomment;
	}

	public void setOverallcomment(String overallcomment) {
		this.overallcomment = overallcomment;
	}

	/**
	 * testlevel and leveldescription are independent strings, so changing the level does not
	 * refresh the description.
	 */
	public String getTestlevel() {
		return testlevel;
	}

	public void setTestlevel(String testlevel) {
		this.testlevel = testlevel;
	}

	public String getLeveldescription() {
		return leveldescription;
	}

	public void setLeveldescription(String leveldescription) {
		this.leveldescription = leveldescription;
	}

	public String getListeninglevel() {
		return listeninglevel;
	}

	public void setListeninglevel(String listeninglevel) {
		this.listeninglevel = listeninglevel;
	}

	public String getListening() {
		return listening;
	}

	public void setListening(String listening) {
		this.listening = listening;
	}

	public String getSpeakinglevel() {
		return speakinglevel;
	}

	public void setSpeakinglevel(String speakinglevel) {
		this.speakinglevel = speakinglevel;
	}

	public String getSpeaking() {
		return speaking;
	}

	public void setSpeaking(String speaking) {
		this.speaking = speaking;
	}

	public String getPronunciationlevel() {
		return pronunciationlevel;
	}

	public void setPronunciationlevel(String pronunciationlevel) {
		this.pronunciationlevel = pronunciationlevel;
	}

	public String getPronunciation() {
		return pronunciation;
	}

	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public String getVocabularylevel() {
		return vocabularylevel;
	}

	public void setVocabularylevel(String vocabularylevel) {
		this.vocabularylevel = vocabularylevel;
	}

	public String getVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(String vocabulary) {
		this.vocabulary = vocabulary;
	}

	public String getGrammarlevel() {
		return grammarlevel;
	}

	public void setGrammarlevel(String grammarlevel) {
		this.grammarlevel = grammarlevel;
	}

	public String getGrammar() {
		return grammar;
	}

	public void setGrammar(String grammar) {
		this.grammar = grammar;
	}

}
