/*
 * Plain holder for one alarm row.
 */
package com.drabenia.gps.entity;

/**
 * 报警消息，对应gpsalarmtable一行。read为字符串，"true"表示已读。
 */
public class AlarmInfo {
	private int id;
	private String message;
	private String read;
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the stored string, not a boolean; compare it with "true" to test whether the alarm
	 * was read.
	 */
	public String isRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
