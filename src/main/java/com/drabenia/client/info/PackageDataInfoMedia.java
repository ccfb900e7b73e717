package com.drabenia.client.info;

/**
 * One frame of a media link: its type (8 hex digits), whole length, and raw payload.
 */
public class PackageDataInfoMedia {
	private String type;
	private int length;
	private byte[] data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
