/*
 * Extends WayBillEntity with a flat set of String fields. A comment splits them into main-waybill
 * fields (three numbered slots each of countDriverName, countTimes and countRunDistance, plus
 * driverNo0 and three times) and sub-insert fields (sixteen pointTime slots, three countopno slots
 * and seventeen driverNo slots), followed by willRun and mark. Each field has a plain getter and
 * setter with no conversion or validation. The numbered slots are separate fields, not arrays, so
 * code that walks them must call each accessor by name, and adding a slot means adding a field, a
 * getter and a setter.
 */
package com.drabenia.gps.entity;

/**
 * 已发运单缓存文件
 */
public class WayBillNewEntity extends WayBillEntity {
	
	/**
	 * countDriverName, countTimes and countRunDistance are each numbered 1 to 3. Nothing here ties
	 * one number across the groups or requires lower numbers to be filled first.
	 */
	private String countDriverName1;
	private String countDriverName2;
	private String countDriverName3;
	/**
	 * Times and distances are kept as Strings and are never parsed here.
	 */
	private String countTimes1;
	private String countTimes2;
	private String countTimes3;
	private String countRunDistance1;
	private String countRunDistance2;
	private String countRunDistance3;
	/**
	 * driverNo0 belongs with the main-waybill group above endTime0, separate from driverNo1 to
	 * driverNo17.
	 */
	private String driverNo0;
	/**
	 * AstartTime0 and BstartTime0 start with a capital letter, so their setters assign them
	 * without "this." because the parameter names differ in case.
	 */
	private String AstartTime0;
	private String BstartTime0;
	private String endTime0;       //以上为主运单
	
	/*
	 * 以下为子插单
	 */
	private String pointTime1;
	/**
	 * There are sixteen pointTime fields but seventeen driverNo fields, so index N of one group
	 * has no partner in the other when N is 17.
	 */
	private String pointTime2;
	private String pointTime3;
	private String pointTime4;
	private String pointTime5;
	private String pointTime6;
	private String pointTime7;
	private String pointTime8;
	private String pointTime9;
	private String pointTime10;
	private String pointTime11;
	private String pointTime12;
	private String pointTime13;
	private String pointTime14;
	private String pointTime15;
	private String pointTime16;
	/**
	 * countopno has three slots, the same count as the main-waybill count groups, but only the
	 * numbering links them.
	 */
	private String countopno1;
	private String countopno2;
	private String countopno3;
	private String driverNo1;
	private String driverNo2;
	private String driverNo3;
	private String driverNo4;
	private String driverNo5;
	private String driverNo6;
	private String driverNo7;
	private String driverNo8;
	private String driverNo9;
	private String driverNo10;
	private String driverNo11;
	private String driverNo12;
	private String driverNo13;
	private String driverNo14;
	private String driverNo15;
	private String driverNo16;
	private String driverNo17;
	/**
	 * willRun is a String, so a check for the value 0 named in its comment must compare with "0",
	 * not the int 0.
	 */
	private String willRun;               //表示此线路是否已经结束运行 0：否
	/**
	 * mark has no documented values and is stored exactly as set.
	 */
	private String mark;
	
	/**
	 * Every field declared here starts null; fields inherited from WayBillEntity are set up there.
	 */
	public WayBillNewEntity(){
		
	}
	
	/**
	 * The getters are not in field order; getCountopno1 sits among the main-waybill getters.
	 */
	public String getCountDriverName1() {
		return countDriverName1;
	}

	public String getCountTimes1() {
		return countTimes1;
	}

	public String getCountRunDistance1() {
		return countRunDistance1;
	}

	public String getCountopno1() {
		return countopno1;
	}

	public String getCountDriverName2() {
		return countDriverName2;
	}

	public String getCountTimes2() {
		return countTimes2;
	}

	public String getCountRunDistance2() {
		return countRunDistance2;
	}

	public String getCountDriverName3() {
		return countDriverName3;
	}

	public String getCountTimes3() {
		return countTimes3;
	}

	public String getCountRunDistance3() {
		return countRunDistance3;
	}

	public String getDriverNo0() {
		return driverNo0;
	}

	/**
	 * Returns the capitalised field AstartTime0 as stored.
	 */
	public String getAstartTime0() {
		return AstartTime0;
	}

	public String getBstartTime0() {
		return BstartTime0;
	}

	public String getEndTime0() {
		return endTime0;
	}

	/**
	 * The setters accept any String, null included, with no check.
	 */
	public void setCountDriverName1(String countDriverName1) {
		this.countDriverName1 = countDriverName1;
	}

	public void setCountTimes1(String countTimes1) {
		this.countTimes1 = countTimes1;
	}

	public void setCountRunDistance1(String countRunDistance1) {
		this.countRunDistance1 = countRunDistance1;
	}

	public void setCountopno1(String countopno1) {
		this.countopno1 = countopno1;
	}

	public void setCountDriverName2(String countDriverName2) {
		this.countDriverName2 = countDriverName2;
	}

	public void setCountTimes2(String countTimes2) {
		this.countTimes2 = countTimes2;
	}

	public void setCountRunDistance2(String countRunDistance2) {
		this.countRunDistance2 = countRunDistance2;
	}

	public void setCountDriverName3(String countDriverName3) {
		this.countDriverName3 = countDriverName3;
	}

	public void setCountTimes3(String countTimes3) {
		this.countTimes3 = countTimes3;
	}

	public void setCountRunDistance3(String countRunDistance3) {
		this.countRunDistance3 = countRunDistance3;
	}

	public void setDriverNo0(String driverNo0) {
		this.driverNo0 = driverNo0;
	}

	/**
	 * The parameter is astartTime0 and the field is AstartTime0, so the case difference keeps the
	 * assignment from targeting the parameter.
	 */
	public void setAstartTime0(String astartTime0) {
		AstartTime0 = astartTime0;
	}

	public void setBstartTime0(String bstartTime0) {
		BstartTime0 = bstartTime0;
	}

	public void setEndTime0(String endTime0) {
		this.endTime0 = endTime0;
	}

	/**
	 * Returns willRun unchanged, so callers interpret "0" themselves.
	 */
	public String getWillRun() {
		return willRun;
	}

	public void setWillRun(String willRun) {
		this.willRun = willRun;
	}
	
	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	/**
	 * pointTime getters run from 1 to 16, one method for each field.
	 */
	public String getPointTime1() {
		return pointTime1;
	}

	public String getPointTime2() {
		return pointTime2;
	}

	public String getPointTime3() {
		return pointTime3;
	}

	public String getPointTime4() {
		return pointTime4;
	}

	public String getPointTime5() {
		return pointTime5;
	}

	public String getPointTime6() {
		return pointTime6;
	}

	public String getPointTime7() {
		return pointTime7;
	}

	public String getPointTime8() {
		return pointTime8;
	}
	
	/**
	 * pointTime9 follows pointTime8 in the same one-field-per-method pattern.
	 */
	public String getPointTime9() {
		return pointTime9;
	}

	public String getPointTime10() {
		return pointTime10;
	}

	public String getPointTime11() {
		return pointTime11;
	}

	public String getPointTime12() {
		return pointTime12;
	}

	public String getPointTime13() {
		return pointTime13;
	}

	public String getPointTime14() {
		return pointTime14;
	}

	public String getPointTime15() {
		return pointTime15;
	}

	public String getPointTime16() {
		return pointTime16;
	}

	/**
	 * Only countopno2 and countopno3 are read here; countopno1's getter sits with the main-waybill
	 * getters.
	 */
	public String getCountopno2() {
		return countopno2;
	}

	public String getCountopno3() {
		return countopno3;
	}

	/**
	 * driverNo getters run from 1 to 17; driverNo0 is read through getDriverNo0 higher up.
	 */
	public String getDriverNo1() {
		return driverNo1;
	}

	public String getDriverNo2() {
		return driverNo2;
	}

	public String getDriverNo3() {
		return driverNo3;
	}

	public String getDriverNo4() {
		return driverNo4;
	}

	public String getDriverNo5() {
		return driverNo5;
	}

	public String getDriverNo6() {
		return driverNo6;
	}

	public String getDriverNo7() {
		return driverNo7;
	}

	public String getDriverNo8() {
		return driverNo8;
	}

	public String getDriverNo9() {
		return driverNo9;
	}

	public String getDriverNo10() {
		return driverNo10;
	}

	public String getDriverNo11() {
		return driverNo11;
	}

	public String getDriverNo12() {
		return driverNo12;
	}

	public String getDriverNo13() {
		return driverNo13;
	}

	public String getDriverNo14() {
		return driverNo14;
	}

	public String getDriverNo15() {
		return driverNo15;
	}

	public String getDriverNo16() {
		return driverNo16;
	}
	/**
	 * driverNo17 is the last slot and has no matching pointTime17.
	 */
	public String getDriverNo17() {
		return driverNo17;
	}
	
	/**
	 * pointTime setters mirror the getters, slots 1 to 16.
	 */
	public void setPointTime1(String pointTime1) {
		this.pointTime1 = pointTime1;
	}

	public void setPointTime2(String pointTime2) {
		this.pointTime2 = pointTime2;
	}

	public void setPointTime3(String pointTime3) {
		this.pointTime3 = pointTime3;
	}

	public void setPointTime4(String pointTime4) {
		this.pointTime4 = pointTime4;
	}

	public void setPointTime5(String pointTime5) {
		this.pointTime5 = pointTime5;
	}

	public void setPointTime6(String pointTime6) {
		this.pointTime6 = pointTime6;
	}

	public void setPointTime7(String pointTime7) {
		this.pointTime7 = pointTime7;
	}

	public void setPointTime8(String pointTime8) {
		this.pointTime8 = pointTime8;
	}

	public void setPointTime9(String pointTime9) {
		this.pointTime9 = pointTime9;
	}

	public void setPointTime10(String pointTime10) {
		this.pointTime10 = pointTime10;
	}

	public void setPointTime11(String pointTime11) {
		this.pointTime11 = pointTime11;
	}

	public void setPointTime12(String pointTime12) {
		this.pointTime12 = pointTime12;
	}

	public void setPointTime13(String pointTime13) {
		this.pointTime13 = pointTime13;
	}

	public void setPointTime14(String pointTime14) {
		this.pointTime14 = pointTime14;
	}

	public void setPointTime15(String pointTime15) {
		this.pointTime15 = pointTime15;
	}

	public void setPointTime16(String pointTime16) {
		this.pointTime16 = pointTime16;
	}

	/**
	 * countopno2 and countopno3 setters; countopno1 is set among the main-waybill setters.
	 */
	public void setCountopno2(String countopno2) {
		this.countopno2 = countopno2;
	}

	public void setCountopno3(String countopno3) {
		this.countopno3 = countopno3;
	}

	/**
	 * driverNo setters cover slots 1 to 17, each storing its argument unchanged.
	 */
	public void setDriverNo1(String driverNo1) {
		this.driverNo1 = driverNo1;
	}

	public void setDriverNo2(String driverNo2) {
		this.driverNo2 = driverNo2;
	}

	public void setDriverNo3(String driverNo3) {
		this.driverNo3 = driverNo3;
	}

	public void setDriverNo4(String driverNo4) {
		this.driverNo4 = driverNo4;
	}

	public void setDriverNo5(String driverNo5) {
		this.driverNo5 = driverNo5;
	}

	public void setDriverNo6(String driverNo6) {
		this.driverNo6 = driverNo6;
	}

	public void setDriverNo7(String driverNo7) {
		this.driverNo7 = driverNo7;
	}

	public void setDriverNo8(String driverNo8) {
		this.driverNo8 = driverNo8;
	}

	public void setDriverNo9(String driverNo9) {
		this.driverNo9 = driverNo9;
	}

	public void setDriverNo10(String driverNo10) {
		this.driverNo10 = driverNo10;
	}

	public void setDriverNo11(String driverNo11) {
		this.driverNo11 = driverNo11;
	}

	public void setDriverNo12(String driverNo12) {
		this.driverNo12 = driverNo12;
	}

	public void setDriverNo13(String driverNo13) {
		this.driverNo13 = driverNo13;
	}

	public void setDriverNo14(String driverNo14) {
		this.driverNo14 = driverNo14;
	}

	public void setDriverNo15(String driverNo15) {
		this.driverNo15 = driverNo15;
	}

	public void setDriverNo16(String driverNo16) {
		this.driverNo16 = driverNo16;
	}

	/**
	 * This setter fills the highest driverNo slot; no setter handles a slot beyond 17.
	 */
	public void setDriverNo17(String driverNo17) {
		this.driverNo17 = driverNo17;
	}
	
	
}
