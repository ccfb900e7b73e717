/*
 * Holds one approval record: operator, document numbers, line and bus, a time window, extra runs,
 * empty distance, approval and audit fields, and a reason. Every field is stored as a String. Four
 * getters pass the raw value through a helper inherited from BaseEntity before returning it:
 * getOperatorDate and getApproveDate use str2Date, and getBeginTime and getEndTime use str2Time.
 * The other getters return the stored value unchanged, so for those four fields a value read back
 * can differ from the one passed to the setter.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

public class WayBillGetApprovalInfo extends BaseEntity {
    private String operatorNo;//操作人员编号
    private String operatorName;//操作人员姓名
    /**
     * Stored raw; the date formatting happens only on read.
     */
    private String operatorDate;//操作时间
    private String filaNo;//单据号
    private String recNo;//单据类型
    private String opNo;//关联单据号 运单编号

    private String lineNo;//线路编号
    private String busNo;//车辆编号
    private String beginTime;//开始时间
    private String endTime;//结束时间
    /**
     * addTimes and blankDistance are Strings, so nothing here parses them or checks that they are
     * numbers.
     */
    private String addTimes;//额外重跑次数
    private String blankDistance;//空驶里程
    private String approveNo;//审批单编号
    private String approvePeople;//审批人
    private String approveDate;//审批时间
    private String approveView;//审批意见
    /**
     * isApprove and isAuditor are Strings, and no accepted set of values is enforced here.
     */
    private String isApprove;//是否允许

    private String auditorNo;//审核人编号
    private String auditorName;//审核人姓名
    private String isAuditor;//是否通过
    private String auditorView;//审核意见
    /**
     * Unlike the other date fields, auditorDate has no conversion in its getter.
     */
    private String auditorDate;//审核时间
    private String addReson;//补单理由


    /**
     * All fields start null; only the setters fill them.
     */
    public WayBillGetApprovalInfo() {
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorDate() {
        // The str2Date form is returned, not the stored string, so the value set by
        // setOperatorDate does not come back as it was.
        return str2Date(operatorDate);
    }

    public void setOperatorDate(String operatorDate) {
        this.operatorDate = operatorDate;
    }

    public String getFilaNo() {
        return filaNo;
    }

    public void setFilaNo(String filaNo) {
        this.filaNo = filaNo;
    }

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

    public String getBeginTime() {
        // beginTime and endTime go through str2Time rather than str2Date, so they come back in
        // that helper's time form.
        return str2Time(beginTime);
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        // The same str2Time conversion as getBeginTime, applied to endTime.
        return str2Time(endTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAddTimes() {
        return addTimes;
    }

    public void setAddTimes(String addTimes) {
        this.addTimes = addTimes;
    }

    public String getBlankDistance() {
        return blankDistance;
    }

    public void setBlankDistance(String blankDistance) {
        this.blankDistance = blankDistance;
    }

    public String getRecNo() {
        return recNo;
    }

    public void setRecNo(String recNo) {
        this.recNo = recNo;
    }

    public String getOpNo() {
        return opNo;
    }

    public void setOpNo(String opNo) {
        this.opNo = opNo;
    }

    public String getApproveNo() {
        return approveNo;
    }

    public void setApproveNo(String approveNo) {
        this.approveNo = approveNo;
    }

    public String getApprovePeople() {
        return approvePeople;
    }

    public void setApprovePeople(String approvePeople) {
        this.approvePeople = approvePeople;
    }

    public String getApproveDate() {
        // The same str2Date conversion as getOperatorDate, applied to approveDate.
        return str2Date(approveDate);
    }

    public void setApproveDate(String approveDate) {
        this.approveDate = approveDate;
    }

    public String getApproveView() {
        return approveView;
    }

    public void setApproveView(String approveView) {
        this.approveView = approveView;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(String isApprove) {
        this.isApprove = isApprove;
    }

    public String getAuditorNo() {
        return auditorNo;
    }

    public void setAuditorNo(String auditorNo) {
        this.auditorNo = auditorNo;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getIsAuditor() {
        return isAuditor;
    }

    public void setIsAuditor(String isAuditor) {
        this.isAuditor = isAuditor;
    }

    public String getAuditorView() {
        return auditorView;
    }

    public void setAuditorView(String auditorView) {
        this.auditorView = auditorView;
    }

    public String getAuditorDate() {
        // The stored value is returned as is, with no str2Date call, unlike getApproveDate and
        // getOperatorDate.
        return auditorDate;
    }

    public void setAuditorDate(String auditorDate) {
        this.auditorDate = auditorDate;
    }

    public String getAddReson() {
        return addReson;
    }

    public void setAddReson(String addReson) {
        this.addReson = addReson;
    }
}
