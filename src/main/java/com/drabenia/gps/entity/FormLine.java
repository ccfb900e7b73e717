/*
 * Holds one line's report row, keyed by lineno and linename. It carries the same string measures
 * as the company row: blank distance, trips, distance, speed, gpsDis, zhuanDis and time, each
 * behind a plain accessor.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

/**
 * 线路报表
 */
public class FormLine extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String lineno;
	private String linename;
	private String blankdis;
	private String times;//完成趟次
	/**
	 * Distances and speed are text, so callers that sum or compare them have to parse them and
	 * handle null or malformed values.
	 */
	private String distance;//完成公里
	private String speed;//平均速率
	private String gpsDis;
	private String zhuanDis;
	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getZhuanDis() {
		return zhuanDis;
	}
	
	public void setZhuanDis(String zhuanDis) {
		this.zhuanDis = zhuanDis;
	}
	
	public String getGpsDis() {
		return gpsDis;
	}
	
	public void setGpsDis(String gpsDis) {
		this.gpsDis = gpsDis;
	}
	
	public String getSpeed() {
		return speed;
	}
	
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	
	public String getTimes() {
		return times;
	}
	
	public void setTimes(String times) {
		this.times = times;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Identifier and name are stored independently; setting one does not change the other.
	 */
	public String getLineno() {
		return lineno;
	}

	public void setLineno(String lineno) {
		this.lineno = lineno;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getBlankdis() {
		return blankdis;
	}

	public void setBlankdis(String blankdis) {
		this.blankdis = blankdis;
	}
}
