/*
 * Describes one bus's live state, such as number, direction, departure time, position, passenger
 * count, run state, speed and load rate. Private fields sit behind accessors, while public fields
 * can be read or written directly by callers. Three getters derive their result instead of
 * returning the field unchanged: departure time, bus number and the load-rate level.
 */
package com.drabenia.gps.entity;

import android.text.TextUtils;

import com.drabenia.gps.base.BaseEntity;

/**
 * 车辆状态
 */
public class BusState extends BaseEntity {

	private static final long serialVersionUID = 1L;
	public String busNo;// 公交车辆编号
	private int isUpDown;// 上下行线路标识
	private String departTime;// 发车时刻
	private int isFix;// 数据来源方式
	private double singleA;// 自动经营里程
	private int runDistance;// 走行里程
	private float busLat;// 车辆的纬度
	private float busLng;// 车辆的经度
	private int passenger;// 车内总人数
	private int runState;// 运行状态
	private String siteTime;// 站点时间
	private int willRun;
	private double ORIENTATION;
	private int velocity;
	private int labelNo;
	/**
	 * Public as well as behind accessors; getFullRate1 parses whatever text is here at call time.
	 */
	public String fullRate;
	public String lineNo;
	public int type;
	public double lat,lng;
	public int onStation;
	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public String getDepartTime() {
		// Yields the stored time only if it is non-null, non-empty and not "03:01", else the fixed
		// message. Null is tested before endsWith, which would throw on it, and "".endsWith(x)
		// holds only for an empty x.
		return (!"03:01".equals(departTime)) && (departTime != null && !"".endsWith(departTime)) ? departTime : "未正常从场区发车";
	}

	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}

	public int getIsFix() {
		return isFix;
	}

	public void setIsFix(int isFix) {
		this.isFix = isFix;
	}

	public double getSingleA() {
		return singleA;
	}

	public void setSingleA(double singleA) {
		this.singleA = singleA;
	}

	public int getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}

	public float getBusLat() {
		return busLat;
	}

	public void setBusLat(float busLat) {
		this.busLat = busLat;
	}

	public int getPassenger() {
		return passenger;
	}

	public void setPassenger(int passenger) {
		this.passenger = passenger;
	}

	public int getRunState() {
		return runState;
	}

	public void setRunState(int runState) {
		this.runState = runState;
	}

	public String getSiteTime() {
		return siteTime;
	}

	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}

	public int getWillRun() {
		return willRun;
	}

	public void setWillRun(int willRun) {
		this.willRun = willRun;
	}

	public double getORIENTATION() {
		return ORIENTATION;
	}
	
	public void setORIENTATION(double oRIENTATION) {
		ORIENTATION = oRIENTATION;
	}
	
	public int getVelocity() {
		return velocity;
	}
	
	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}
	
	public int getLabelNo() {
		return labelNo;
	}
	
	public void setLabelNo(int labelNo) {
		this.labelNo = labelNo;
	}
	
	public String getFullRate() {
		return fullRate;
	}
	
	// 满载率换算为 0-9 的等级，解析失败时为 0
	public int getFullRate1() {
		int level = 0;
		try {
			double rate = Double.parseDouble(fullRate);
			// The cast binds to rate before dividing. "85.7" gives 85 then 8, which the next step
			// turns into |10-8| = 2; "5" gives 0, which is kept; "100" gives 10, then 0.
			level = (int) rate / 10;
			if (level != 0) {
				level = Math.abs(10 - level);
			}
		} catch (Exception e) {
			level = 0;
		}
		return level;
	}

	public void setFullRate(String fullRate) {
		this.fullRate = fullRate;
	}

	public String getBusNo() {
		// TextUtils.isEmpty is true for null or zero length, so callers always get a non-null
		// string.
		return TextUtils.isEmpty(busNo) ? "" : busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public float getBusLng() {
		return busLng;
	}

	public void setBusLng(float busLng) {
		this.busLng = busLng;
	}

}
