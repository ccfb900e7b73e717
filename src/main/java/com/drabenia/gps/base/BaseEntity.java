/*
 * Serializable base for entities with a car number and a bus number string; both getters return ""
 * in place of null or empty. Two helpers trim date and time text.
 */
package com.drabenia.gps.base;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	protected static final long serialVersionUID = 1L;
	public String carNum;
	public String busNoChar;

	public String getCarNum() {
		return TextUtils.isEmpty(carNum) ? "" : carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getBusNoChar() {
		return TextUtils.isEmpty(busNoChar) ? "" : busNoChar;
	}

	public void setBusNoChar(String busNoChar) {
		this.busNoChar = busNoChar;
	}

	/**
	 * Keeps the first 10 characters. Shorter text comes back unchanged, and null or empty gives
	 * "".
	 */
	public String str2Date(String str) {
		String str2 = str;
		if (TextUtils.isEmpty(str)) {
			str2 = "";
		}else if(str.length()>=10){
			str2= str.substring(0,10);
		}
		return str2;
	}

	/**
	 * Cuts at the first '.', so "10:05:07.123" becomes "10:05:07". Text without a dot is returned
	 * unchanged.
	 */
	public String str2Time(String str) {
		String str2 = str;
		if (TextUtils.isEmpty(str)) {
			str2 = "";
		}else if(str.contains(".")){
			str2= str.substring(0,str.indexOf("."));
		}
		return str2;
	}
}
