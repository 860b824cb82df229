/*
 * Study material that adds an HTML body to the fields inherited from PopEnglishItem.
 */
package com.dorberix.easylesson.model;

/**
 * 学习资料，对应study-materials.do的data项；听力练习的条目(english-songs.do)也用它，
 * 并交给歌曲详情页，所以带有PopEnglishItem的字段
 */
public class Material extends PopEnglishItem {
	private static final long serialVersionUID = 1L;
	// 正文(HTML)
	private String content;

	public String getContent() {
		return content;
	}
}
