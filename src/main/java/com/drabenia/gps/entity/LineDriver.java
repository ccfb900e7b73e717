/*
 * Gson fills these fields; with no setters, parsing is their only source.
 */
package com.drabenia.gps.entity;

/**
 * 线路司机（Gson解析getLineDriver返回的列表）
 */
public class LineDriver {
	private String opName;// 司机姓名
	private String opNo;// 司机工号

	public String getOpName() {
		return opName;
	}

	public String getOpNo() {
		return opNo;
	}
}
