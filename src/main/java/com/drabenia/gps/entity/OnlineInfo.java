/*
 * Holds an online passenger count and an online rate as strings, plus a list of per-line
 * AllZxLvInfo entries. The list is null until set, and the getter returns the stored list itself.
 */
package com.drabenia.gps.entity;

import java.util.List;

import tv_sxl_view.AllZxLvInfo;

public class OnlineInfo {
	private String num_passenger;//在线人数
	private String zx_lv;//线上率
	private List<AllZxLvInfo> allZx_lv;//各条线路线上人数
	public String getNum_passenger() {
		return num_passenger;
	}
	public void setNum_passenger(String num_passenger) {
		this.num_passenger = num_passenger;
	}
	public String getZx_lv() {
		return zx_lv;
	}
	public void setZx_lv(String zx_lv) {
		this.zx_lv = zx_lv;
	}
	public List<AllZxLvInfo> getAllZx_lv() {
		return allZx_lv;
	}
	public void setAllZx_lv(List<AllZxLvInfo> allZx_lv) {
		this.allZx_lv = allZx_lv;
	}
}
