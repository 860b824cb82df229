/*
 * Announcement such as an event or good-news post, with title, content, time and thumbnail
 * address. It is Serializable so it can be passed between screens.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 公告消息(活动、喜报等)
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String time;
	// 缩略图地址
	private String thumb;

	/**
	 * All four values are set only here, since the class has no setters.
	 */
	public Message(String title, String content, String time, String thumb) {
		this.title = title;
		this.content = content;
		this.time = time;
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getTime() {
		return time;
	}
	public String getThumb() {
		return thumb;
	}
}
