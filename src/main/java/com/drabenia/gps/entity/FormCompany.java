/*
 * Holds one company's report row, identified by filano and filaname. It carries blank distance,
 * trip count, distance, speed, gpsDis, zhuanDis and time, all kept as strings behind plain
 * accessors.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

/**
 * 分公司报表
 */
public class FormCompany extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String filano;
	private String filaname;
	private String blankdis;
	private String times;//完成趟次
	private String distance;//完成里程
	/**
	 * Speed and distances are stored as text and nothing here parses them, so any arithmetic
	 * happens in callers, which must handle null or non-numeric values.
	 */
	private String speed;//平均速率
	private String gpsDis;
	private String zhuanDis;
	private String time;

	/**
	 * Every getter returns its field unchanged and every setter overwrites it, with no validation.
	 */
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

	public String getFilano() {
		return filano;
	}

	public void setFilano(String filano) {
		this.filano = filano;
	}

	public String getFilaname() {
		return filaname;
	}

	public void setFilaname(String filaname) {
		this.filaname = filaname;
	}

	public String getBlankdis() {
		return blankdis;
	}

	public void setBlankdis(String blankdis) {
		this.blankdis = blankdis;
	}

}
