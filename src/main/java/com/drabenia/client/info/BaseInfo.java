package com.drabenia.client.info;

/**
 * A node of the device tree: its name, id and parent id (0 for a root).
 */
public class BaseInfo {
	private String name;
	private int id;
	private int fid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
}
