/*
 * Account stored for offline login in the xUtils database.
 */
package com.drabenia.gps.entity;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 离线登录用的账号（xUtils本地数据库，用户名为主键）
 */
public class LoginInfo {
	/**
	 * The username is the primary key, so there is one stored row per username.
	 */
	@Id(column = "username")
	private String username;
	private String password;

	/** xUtils建对象要用 */
	public LoginInfo() {
	}

	public LoginInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
