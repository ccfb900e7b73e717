/*
 * Report sent when a scheduled trip did not depart. It records the line and bus, the operator
 * filing it, the driver, the reason and which trip was missed. The field names serve as JSON keys
 * in the submission, so renaming a field changes what the server receives. Every field except type
 * has both a getter and a setter.
 */
package com.drabenia.gps.entity;

/**
 * 路单异常（未发车）上报内容，字段名即提交的JSON键名
 */
public class RoadExceEntity {
	private String lineNo;// 线路号
	private String busNo;// 车号
	private String opNo;// 操作员工号
	private String opName;// 操作员姓名
	private String note;// 未发原因
	private String noteTime;// 未发趟次
	private String noteDate;// 记录时间
	private String driverNo;// 司机工号
	private String driverName;// 司机姓名
	private String type;// 类型

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getBusNo() {
		return busNo;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public String getOpNo() {
		return opNo;
	}

	public void setOpNo(String opNo) {
		this.opNo = opNo;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}

	public String getNoteDate() {
		return noteDate;
	}

	public void setNoteDate(String noteDate) {
		this.noteDate = noteDate;
	}

	public String getDriverNo() {
		return driverNo;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getType() {
		return type;
	}
}
