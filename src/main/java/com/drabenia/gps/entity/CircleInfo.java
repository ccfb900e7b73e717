/*
 * Stores area geometry for one line and direction: an "in" point with radius, an "out" point with
 * radius, a parking spot with id, name and radius, and a further Lng/Lat pair. Every value is read
 * and written through plain accessors with no checks.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

/**
 * 区域模型
 * 
 */
public class CircleInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String lineNo;// 线路号
	private int isUpDown;// 上下行
	private double outRadius; // 出站范围
	private double inLng;
	private double inLat;
	private double inRadius;
	private int parkingId;
	private String parkName;
	private double parkRadius;
	/**
	 * These fields have capitalized names, so their setters assign without this because the
	 * lower-case parameters do not shadow them.
	 */
	private double Lng;
	private double Lat;
	private double outLat;
	private double outLng;

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public double getOutRadius() {
		return outRadius;
	}

	public void setOutRadius(double outRadius) {
		this.outRadius = outRadius;
	}

	public double getInLng() {
		return inLng;
	}

	public void setInLng(double inLng) {
		this.inLng = inLng;
	}

	/**
	 * Radii and coordinates are doubles with no unit or range enforced here; whatever is set is
	 * returned unchanged.
	 */
	public double getInRadius() {
		return inRadius;
	}

	public void setInRadius(double inRadius) {
		this.inRadius = inRadius;
	}

	public double getInLat() {
		return inLat;
	}

	public void setInLat(double inLat) {
		this.inLat = inLat;
	}

	public int getParkingId() {
		return parkingId;
	}

	/**
	 * Kept as a number while parkName is text; nothing here links the two.
	 */
	public void setParkingId(int parkingId) {
		this.parkingId = parkingId;
	}

	public String getParkName() {
		return parkName;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public double getParkRadius() {
		return parkRadius;
	}

	public void setParkRadius(double parkRadius) {
		this.parkRadius = parkRadius;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public double getOutLat() {
		return outLat;
	}

	public void setOutLat(double outLat) {
		this.outLat = outLat;
	}

	public double getOutLng() {
		return outLng;
	}

	public void setOutLng(double outLng) {
		this.outLng = outLng;
	}

}
