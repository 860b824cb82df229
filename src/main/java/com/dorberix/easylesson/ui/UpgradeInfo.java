/*
 * Upgrade information with the latest version, a description and the installer URL. It has only
 * getters.
 */
package com.dorberix.easylesson.ui;

/**
 * 版本升级信息（app-version.do 返回的 JSON）
 */
public class UpgradeInfo {

	private String version;//最新版本号

	private String description;//新版本特征

	private String url;//安装包下载地址

	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
