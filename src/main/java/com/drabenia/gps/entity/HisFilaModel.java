/*
 * Holds one row of statistics as ten string fields, each behind a getter and setter that does no
 * checking or conversion. Counts, distances and rates stay text, so a caller must parse them
 * before doing arithmetic, and any field never set reads back as null.
 */
package com.drabenia.gps.entity;

public class HisFilaModel {

	/**
	 * Each setter's parameter differs from its field only in the case of its first letter, which
	 * is why the bare assignment reaches the field. Giving a parameter the field's exact name
	 * would turn that assignment into a self-assignment.
	 */
	private String FILA_NO;
	private String GROUP_COUNTS; 
	private String LINE_COUNTS;
	private String BUS_COUNTS;
	private String TIMES;
	private String DISTANCE1;
	private String DISTANCE2;
	private String LOSE_DAY;
	private String BLANK_DIS_DAY;
	private String ON_TIME_LV;
	
	public String getFILA_NO() {
		return FILA_NO;
	}
	public void setFILA_NO(String fILA_NO) {
		FILA_NO = fILA_NO;
	}
	public String getGROUP_COUNTS() {
		return GROUP_COUNTS;
	}
	public void setGROUP_COUNTS(String gROUP_COUNTS) {
		GROUP_COUNTS = gROUP_COUNTS;
	}
	public String getLINE_COUNTS() {
		return LINE_COUNTS;
	}
	public void setLINE_COUNTS(String lINE_COUNTS) {
		LINE_COUNTS = lINE_COUNTS;
	}
	public String getBUS_COUNTS() {
		return BUS_COUNTS;
	}
	public void setBUS_COUNTS(String bUS_COUNTS) {
		BUS_COUNTS = bUS_COUNTS;
	}
	public String getTIMES() {
		return TIMES;
	}
	public void setTIMES(String tIMES) {
		TIMES = tIMES;
	}
	public String getDISTANCE1() {
		return DISTANCE1;
	}
	public void setDISTANCE1(String dISTANCE1) {
		DISTANCE1 = dISTANCE1;
	}
	public String getDISTANCE2() {
		return DISTANCE2;
	}
	public void setDISTANCE2(String dISTANCE2) {
		DISTANCE2 = dISTANCE2;
	}
	public String getLOSE_DAY() {
		return LOSE_DAY;
	}
	public void setLOSE_DAY(String lOSE_DAY) {
		LOSE_DAY = lOSE_DAY;
	}
	public String getBLANK_DIS_DAY() {
		return BLANK_DIS_DAY;
	}
	public void setBLANK_DIS_DAY(String bLANK_DIS_DAY) {
		BLANK_DIS_DAY = bLANK_DIS_DAY;
	}
	public String getON_TIME_LV() {
		return ON_TIME_LV;
	}
	public void setON_TIME_LV(String oN_TIME_LV) {
		ON_TIME_LV = oN_TIME_LV;
	}
}
