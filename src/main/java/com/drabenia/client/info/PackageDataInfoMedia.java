package com.drabenia.client.info;

/**
 * One frame of a media link: its type (8 hex digits) and raw payload.
 */
public class PackageDataInfoMedia {
	private String type;
	private byte[] data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** the frame's whole length; nothing reads it */
	public void setLength(int length) {
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
