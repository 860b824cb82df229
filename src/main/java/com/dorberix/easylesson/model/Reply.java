/*
 * Reply to a mail, with HTML content, sender and creation time.
 */
package com.dorberix.easylesson.model;

/**
 * 邮件回复，对应inner-mail-replys.do的data项
 */
public class Reply {
	// 回复内容(HTML)
	private String content;
	private String sender;
	private String createtime;

	public String getContent() {
		return content;
	}
	public String getSender() {
		return sender;
	}
	public String getCreatetime() {
		return createtime;
	}
}
