/*
 * Generic API response holding a status string and a typed data list.
 */
package com.dorberix.easylesson.model;

import java.util.List;

/**
 * 接口返回结果：状态和data列表
 */
public class Result<T> {
	private String status;
	/**
	 * Can be null when it has not been set.
	 */
	private List<T> data;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}
}
