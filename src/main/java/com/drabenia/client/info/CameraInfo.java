package com.drabenia.client.info;

/**
 * A camera of the device tree: its id (hex text, sent back as it came), name and the id of the
 * line node it hangs under.
 */
public class CameraInfo {
	private String id;
	private String name;
	private int fid;

	/** the name of the last node received before it; nothing reads it */
	public void setLine(String line) {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
