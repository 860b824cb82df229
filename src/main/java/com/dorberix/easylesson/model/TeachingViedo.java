/*
 * Teaching video with a display name and a link, both set only in the constructor.
 */
package com.dorberix.easylesson.model;

/**
 * 教学视频：名称和地址
 */
public class TeachingViedo {
	private String name;
	private String link;

	public TeachingViedo(String name, String link) {
		this.name = name;
		this.link = link;
	}

	public String getName() {
		return name;
	}
	public String getLink() {
		return link;
	}
}
