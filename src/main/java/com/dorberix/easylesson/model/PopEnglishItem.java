/*
 * Describes one popular-English item, a song with its singer, date, intro, media links, lyric text
 * and notes, as a mutable String bean that can be serialized.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 流行英语对象
 */
public class PopEnglishItem implements Serializable {
	/**
	 * With no serialVersionUID declared, Java derives one from the class shape, so adding or
	 * removing a field here makes earlier serialized instances unreadable.
	 */
	private String title;
	private String singer;
	private String createdate;
	private String intro;
	/**
	 * Both links are kept as raw strings and never checked, so a null or malformed URL passes
	 * through untouched.
	 */
	private String audiourl;
	private String videourl;
	private String lyric;
	private String annotations;
	private String grammars;

	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAudiourl() {
		return audiourl;
	}
	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getLyric() {
		return lyric;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
	public String getAnnotations() {
		return annotations;
	}
	public void setAnnotations(String annotations) {
		this.annotations = annotations;
	}
	public String getGrammars() {
		return grammars;
	}
	public void setGrammars(String grammars) {
		this.grammars = grammars;
	}

	@Override
	public String toString() {
		// Includes the whole lyric and notes, so the output grows with their length.
		return "PopEnglishItem [title=" + title + ", singer=" + singer
				+ ", createdate=" + createdate + ", intro=" + intro
				+ ", audiourl=" + audiourl + ", videourl=" + videourl
				+ ", lyric=" + lyric + ", annotations=" + annotations
				+ ", grammars=" + grammars + "]";
	}

}
