package com.drabenia.client.info;

/**
 * One frame of the control link: its type (8 hex digits) and payload as hex text (null when the
 * frame has none).
 */
public class PackageDataInfo {
	private String type;
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** the frame's whole length; nothing reads it */
	public void setLength(int length) {
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
