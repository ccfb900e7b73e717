/*
 * Describes one line's state, bus counts, plans and velocities as string fields. A static parse
 * turns a JSON array into a list of these objects through Gson. Gson matches JSON keys to the
 * declared field names, so renaming a field changes which key it reads. Only getLineState reshapes
 * its value; every other accessor passes the stored string through unchanged.
 */
package com.drabenia.gps.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.gps.base.BaseEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 线路信息类
 * 
 * 
 */
public class LineEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Velocities, counts and rates are all kept as text, so callers must parse them before
	 * comparing or summing.
	 */
	private String upVelocity;//上行平均速度
	private String downVelocity;//下行平均速度
	private String lineNo;// 线路号
	private String lineState;// 线路状态
	private String busAssignCount;// 线路分配总数
	private String busSerivalCount;// 参公总数
	private String busRunCount;// 运营总数
	private String busStartCount;// 班次总数
	private String upBusCount;// 上行班次数量
	private String downBusCount;// 下行班次数量
	private String busStartRate;//出班率
	private String sumPlan;// 本线计划
	private String currPlan;// 当前计划
	private String planSum;// 计划号

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	// 线路运行状态
	public String getLineState() {
		return TextUtils.isEmpty(lineState) ? "" : lineState.replaceAll(" ",
				"").trim();
	}

	public void setLineState(String lineState) {
		this.lineState = lineState;
	}

	// 分配总数
	public String getBusAssignCount() {
		return busAssignCount;
	}

	public void setBusAssignCount(String busAssignCount) {
		this.busAssignCount = busAssignCount;
	}

	// 参公总数
	public String getBusSerivalCount() {
		return busSerivalCount;
	}

	public void setBusSerivalCount(String busSerivalCount) {
		this.busSerivalCount = busSerivalCount;
	}

	// 营运总数
	public String getBusRunCount() {
		return busRunCount;
	}

	public void setBusRunCount(String busRunCount) {
		this.busRunCount = busRunCount;
	}

	public String getSumPlan() {
		return sumPlan;
	}

	public void setSumPlan(String sumPlan) {
		this.sumPlan = sumPlan;
	}

	public String getBusStartCount() {
		return busStartCount;
	}

	public void setBusStartCount(String busStartCount) {
		this.busStartCount = busStartCount;
	}

	public String getUpBusCount() {
		return upBusCount;
	}

	public void setUpBusCount(String upBusCount) {
		this.upBusCount = upBusCount;
	}

	public String getDownBusCount() {
		return downBusCount;
	}

	public void setDownBusCount(String downBusCount) {
		this.downBusCount = downBusCount;
	}

	public String getCurrPlan() {
		return currPlan;
	}

	public void setCurrPlan(String currPlan) {
		this.currPlan = currPlan;
	}

	public String getBusStartRate() {
		return busStartRate;
	}

	public void setBusStartRate(String busStartRate) {
		this.busStartRate = busStartRate;
	}

	/**
	 * The anonymous TypeToken subclass captures ArrayList<LineEntity> at run time, which a plain
	 * class literal cannot do because of erasure. Gson returns null for null input and throws on
	 * malformed JSON. Neither case is caught here, unlike the parse in LineAndStationInfo.
	 */
	public static ArrayList<LineEntity> parse(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<LineEntity>>() {
		}.getType();
		ArrayList<LineEntity> list = gson.fromJson(json, type);
		return list;
	}

	public String getPlanSum() {
		return planSum;
	}

	public void setPlanSum(String planSum) {
		this.planSum = planSum;
	}

	public String getDownVelocity() {
		return downVelocity;
	}

	public void setDownVelocity(String downVelocity) {
		this.downVelocity = downVelocity;
	}

	public String getUpVelocity() {
		return upVelocity;
	}

	public void setUpVelocity(String upVelocity) {
		this.upVelocity = upVelocity;
	}
}
