/*
 * Holds the latest version number, its release notes, and where to fetch the APK, as parsed from
 * the server's response.
 */
package com.drabenia.gps.entity;

/**
 * 版本更新信息（服务端JSON或XML）
 */
public class UpdateInfo {
	private String version;// 最新版本号
	private String content;// 更新说明
	/**
	 * url is a full address, while link must be joined to the server address before use.
	 */
	private String url;// apk完整下载地址
	private String link;// apk相对地址，前面加服务器ip端口

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}
}
