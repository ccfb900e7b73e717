package com.drabenia.client.info;

/**
 * One frame of the control link: its type (8 hex digits), whole length, and payload as hex text
 * (null when the frame has none).
 */
public class PackageDataInfo {
	private String type;
	private int length;
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
