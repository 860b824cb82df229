/*
 * Pronunciation lesson with a title, a lecture page address and a video address. It is
 * Serializable so it can be passed between screens.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 发音课程：标题、讲义页面和视频地址
 */
public class PronunciationItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	// 讲义页面地址(assets中的html)
	private String content;
	// 视频地址
	private String link;

	public PronunciationItem(String title, String content, String link) {
		this.title = title;
		this.content = content;
		this.link = link;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getLink() {
		return link;
	}
}
