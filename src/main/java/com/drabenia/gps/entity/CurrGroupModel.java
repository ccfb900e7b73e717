/*
 * Holds one row of group statistics per bus and line, including distances, run counts, planned
 * counts, on-time figures and dates. Every value is kept as a String under an upper-case
 * underscore name, with plain accessors. Unlike most entities in this package it does not extend
 * BaseEntity.
 */
package com.drabenia.gps.entity;

public class CurrGroupModel {
	/**
	 * Numeric-looking values such as distances and counts stay text, so callers parse them and
	 * must handle null or non-numeric content themselves.
	 */
	private String DISTANCE1;
	private String DISTANCE2;
	private String DIS1_MON;
	private String DIS2_MON;
	private String RUN_TIMES;
	private String BLANK_DIS_MON;
	private String GROUP_NAME;
	private String TIMES;
	private String BUS_NO;
	private String BLANK_DIS_DAY;
	private String FILA_NO;
	private String GROUP_NO;
	private String ON_TIME_LV;
	private String LINE_NO;
	/**
	 * Date and day values are also plain strings; no format is parsed or checked.
	 */
	private String ALLOT_DATE;
	private String LOSE_DAY;
	private String PLAN_TIMES;
	private String LV;
	
	/**
	 * Each accessor pair returns or stores its field unchanged, with no formatting, trimming or
	 * default, so a value never set stays null.
	 */
	public String getLV() {
		return LV;
	}
	
	/**
	 * Setter parameters reuse the field names exactly, so this. is needed to reach the field
	 * instead of the parameter.
	 */
	public void setLV(String LV) {
		this.LV = LV;
	}
	
	public String getPLAN_TIMES() {
		return PLAN_TIMES;
	}
	
	public void setPLAN_TIMES(String PLAN_TIMES) {
		this.PLAN_TIMES = PLAN_TIMES;
	}
	
	public String getLOSE_DAY() {
		return LOSE_DAY;
	}
	
	public void setLOSE_DAY(String LOSE_DAY) {
		this.LOSE_DAY = LOSE_DAY;
	}
	
	public String getALLOT_DATE() {
		return ALLOT_DATE;
	}
	
	public void setALLOT_DATE(String ALLOT_DATE) {
		this.ALLOT_DATE = ALLOT_DATE;
	}
	
	public String getDIS1_MON() {
		return DIS1_MON;
	}
	
	public void setDIS1_MON(String DIS1_MON) {
		this.DIS1_MON = DIS1_MON;
	}
	
	public String getFILA_NO() {
		return FILA_NO;
	}
	
	public void setFILA_NO(String FILA_NO) {
		this.FILA_NO = FILA_NO;
	}
	
	public String getGROUP_NO() {
		return GROUP_NO;
	}
	
	public void setGROUP_NO(String GROUP_NO) {
		this.GROUP_NO = GROUP_NO;
	}
	
	public String getDIS2_MON() {
		return DIS2_MON;
	}
	
	public void setDIS2_MON(String DIS2_MON) {
		this.DIS2_MON = DIS2_MON;
	}
	
	public String getDISTANCE1() {
		return DISTANCE1;
	}
	
	public void setDISTANCE1(String DISTANCE1) {
		this.DISTANCE1 = DISTANCE1;
	}
	
	public String getDISTANCE2() {
		return DISTANCE2;
	}
	
	public void setDISTANCE2(String DISTANCE2) {
		this.DISTANCE2 = DISTANCE2;
	}
	
	public String getRUN_TIMES() {
		return RUN_TIMES;
	}
	
	public void setRUN_TIMES(String RUN_TIMES) {
		this.RUN_TIMES = RUN_TIMES;
	}
	
	public String getBLANK_DIS_MON() {
		return BLANK_DIS_MON;
	}
	
	public void setBLANK_DIS_MON(String BLANK_DIS_MON) {
		this.BLANK_DIS_MON = BLANK_DIS_MON;
	}
	
	public String getGROUP_NAME() {
		return GROUP_NAME;
	}
	
	public void setGROUP_NAME(String GROUP_NAME) {
		this.GROUP_NAME = GROUP_NAME;
	}
	
	public String getTIMES() {
		return TIMES;
	}
	
	public void setTIMES(String TIMES) {
		this.TIMES = TIMES;
	}
	
	public String getBUS_NO() {
		return BUS_NO;
	}
	
	public void setBUS_NO(String BUS_NO) {
		this.BUS_NO = BUS_NO;
	}
	
	public String getBLANK_DIS_DAY() {
		return BLANK_DIS_DAY;
	}
	
	public void setBLANK_DIS_DAY(String BLANK_DIS_DAY) {
		this.BLANK_DIS_DAY = BLANK_DIS_DAY;
	}
	
	public String getON_TIME_LV() {
		return ON_TIME_LV;
	}
	
	public void setON_TIME_LV(String ON_TIME_LV) {
		this.ON_TIME_LV = ON_TIME_LV;
	}
	
	public String getLINE_NO() {
		return LINE_NO;
	}
	
	public void setLINE_NO(String LINE_NO) {
		this.LINE_NO = LINE_NO;
	}
   
}
