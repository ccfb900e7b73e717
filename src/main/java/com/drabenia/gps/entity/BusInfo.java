/*
 * Holds one vehicle position record: identifiers for bus, line, company and driver, a site time
 * and state, speed, coordinates, heading and a lock flag, each with a plain getter and setter.
 * Every accessor only reads or writes its field, except the speed getter, which also prints.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

public class BusInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String busNo;//公交车辆号
	private int isUpDown;//上下行线路标识
	private int runType;//发车类型
	private String lineNo;//线路号
	private int filaNo;//公司号
	private String opNo;//司机号
	/**
	 * Kept as raw text; no parsing or format check happens here.
	 */
	private String siteTime;//站点时间
	private int siteState;//站点状态
	private double velocity;//速度
	private double longitude;//经度
	private double latitude;//纬度
	private double azimuth;// 车辆方向
	private int isLock;// 车辆文件锁定标识

	public String getBusNo() {
		return busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getRunType() {
		return runType;
	}

	public void setRunType(int runType) {
		this.runType = runType;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public int getFilaNo() {
		return filaNo;
	}

	public void setFilaNo(int filaNo) {
		this.filaNo = filaNo;
	}

	public String getOpNo() {
		return opNo;
	}

	public void setOpNo(String opNo) {
		this.opNo = opNo;
	}

	public String getSiteTime() {
		return siteTime;
	}

	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}

	public int getSiteState() {
		return siteState;
	}

	public void setSiteState(int siteState) {
		this.siteState = siteState;
	}

	/**
	 * Every call writes the speed with a km/h suffix to standard output before returning it, so
	 * each read produces one console line.
	 */
	public double getVelocity() {
		System.out.println("回放速度:" + velocity + "km/h");
		return velocity;
	}

	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}

	/**
	 * Stored as an int with no range check; any value set is returned unchanged.
	 */
	public int getIsLock() {
		return isLock;
	}

	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
}
