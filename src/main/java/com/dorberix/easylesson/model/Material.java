package com.dorberix.easylesson.model;

import java.io.Serializable;

/**
 * 学习资料，对应study-materials.do的data项
 */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String createdate;
	// 正文(HTML)
	private String content;

	public String getTitle() {
		return title;
	}
	public String getCreatedate() {
		return createdate;
	}
	public String getContent() {
		return content;
	}
}
