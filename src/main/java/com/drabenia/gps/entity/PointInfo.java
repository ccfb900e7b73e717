/*
 * Holds one route point, made of a direction flag, a point number and a longitude and latitude
 * pair, through plain accessors with no range checks.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

/**
 * 点位实体类
 * 
 * 
 */
public class PointInfo extends BaseEntity {
	/**
	 * The layout matches LineInfo's point fields, but these are named pointLng and pointLat, so
	 * the two types are not interchangeable.
	 */
	private int isUpDown;// 上下行标志 1：下行
	private int pointNo;// 标号编号
	private double pointLng;// 经度
	private double pointLat;// 纬度

	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getPointNo() {
		return pointNo;
	}

	public void setPointNo(int pointNo) {
		this.pointNo = pointNo;
	}

	public double getPointLng() {
		return pointLng;
	}

	public void setPointLng(double pointLng) {
		this.pointLng = pointLng;
	}

	public double getPointLat() {
		return pointLat;
	}

	public void setPointLat(double pointLat) {
		this.pointLat = pointLat;
	}

}
