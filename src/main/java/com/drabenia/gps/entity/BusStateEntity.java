/*
 * Carries one bus's status record: position, mileage, passengers, run state, plan time, off-line
 * direction and reasons, label, load rate and driver name. A static parse turns a JSON array into
 * a list of these records. Gson fills the fields by reflection, matching JSON keys to field names
 * such as busNo, SpecialOffR or phone_num rather than calling the setters, so renaming a field
 * changes which key it reads. Departure time, bus number and driver name are adjusted by their
 * getters.
 */
package com.drabenia.gps.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.gps.base.BaseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 车辆状态
 */
public class BusStateEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	public String phone_num;
	private String busNo;// 公交车辆编号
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
	private int velocity;
	private String planTime;
	private int isOffUpDown;
	private String offLineR;
	private String SpecialOffR;
	private int labelNo;
	private String fullRate;
	private String opName;


	public int getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(int isUpDown) {
		this.isUpDown = isUpDown;
	}

	public String getDepartTime() {
		// Falls back to the fixed message when the time is null, empty or "03:01". The null check
		// runs before endsWith, which would throw on a null argument.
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

	public void setFullRate(String fullRate) {
		this.fullRate = fullRate;
	}

	public String getBusNo() {
		// Maps a null or empty number to "", so the result is never null.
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

	public String getPlanTime() {
		return planTime;
	}

	public void setPlanTime(String planTime) {
		this.planTime = planTime;
	}

	public int getIsOffUpDown() {
		return isOffUpDown;
	}

	public void setIsOffUpDown(int isOffUpDown) {
		this.isOffUpDown = isOffUpDown;
	}

	public String getOffLineR() {
		return offLineR;
	}

	public void setOffLineR(String offLineR) {
		this.offLineR = offLineR;
	}

	public String getSpecialOffR() {
		return SpecialOffR;
	}

	public void setSpecialOffR(String specialOffR) {
		SpecialOffR = specialOffR;
	}

	public String getOpName() {
		// Trims surrounding whitespace. opName must be set first, since trim on a null field
		// throws NullPointerException.
		return opName.trim();
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public static ArrayList<BusStateEntity> parse(String arrayStr) {

		// The anonymous TypeToken subclass keeps the element type ArrayList<BusStateEntity> at run
		// time; passing ArrayList.class alone would leave Gson without it.
		Type type = new TypeToken<ArrayList<BusStateEntity>>() {
		}.getType();
		Gson gson = new Gson();

		// A null or empty string yields null rather than an empty list, and malformed JSON throws
		// JsonSyntaxException, so callers must handle both outcomes.
		ArrayList<BusStateEntity> list = gson.fromJson(arrayStr, type);

		return list;
	}

}
