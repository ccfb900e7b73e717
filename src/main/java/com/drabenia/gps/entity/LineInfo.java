/*
 * Holds a line's descriptive text and station lists as public fields. It also holds one drawn
 * route point (direction flag, point number, longitude, latitude) behind accessors.
 * LineAndStationInfo.parse fills only the point fields.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

import java.util.ArrayList;

/**
 * 线路实体类
 * 
 * 
 */
public class LineInfo extends BaseEntity {
	public String lineNo;// 线路号
	public String lineName;// 线路名字
	public String up_time;// 上行首班车
	public String down_time;// 下行首班车
	public String up_pay;// 上行票价
	public String down_pay;// 下行票价
	/**
	 * LineAndStationInfo.parse files 0 as up and any other value as down, so 1 is not the only
	 * value treated as down.
	 */
	private int isUpDown;// 上下行标志 1：下行
	private int pointNo;// 标号编号
	private double prLng;// 经度
	private double prLat;// 纬度
	
	public ArrayList<StationInfo> upStations;//上行
	public ArrayList<StationInfo> downStations;//下行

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

	public double getPrLng() {
		return prLng;
	}

	public void setPrLng(double prLng) {
		this.prLng = prLng;
	}

	public double getPrLat() {
		return prLat;
	}

	public void setPrLat(double prLat) {
		this.prLat = prLat;
	}

}
