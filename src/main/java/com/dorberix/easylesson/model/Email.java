/*
 * In-site mail with its id, title, content, sender, creation time, direction type and teacher id.
 * It is Serializable, so it can be passed whole between screens.
 */
package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 站内邮件，对应inner-mails.do的data项
 */
public class Email implements Serializable {
	/**
	 * A fixed version id keeps serialized mails readable while the class keeps a compatible shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String sender;
	private String createtime;
	// 邮件方向，如"用户-客服"、"讲师-用户"
	private String type;
	private String teacherid;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getSender() {
		return sender;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getType() {
		return type;
	}
	public String getTeacherid() {
		return teacherid;
	}
}
