/*
 * Bundles two lists of per-bus statistics rows, one of SchedulingBean and one of WayBillBean,
 * behind plain accessors. Both nested classes declare the same seventeen string fields, yet they
 * are separate types. A row of one cannot go into the other's list, and a new field has to be
 * added to both. Both are static nested classes, so either can be created without an outer
 * instance. Nothing here parses or checks values: every figure stays text, and unset fields stay
 * null.
 */
package com.drabenia.gps.entity;

import java.util.List;

public class SchedulingAndWayBilInfol {

    /**
     * Each field is a raw string, so ordering or arithmetic needs a conversion first. Sorted as
     * text, a value of "9" lands after "10".
     */
    public static class WayBillBean {
        /**
         * times and plan_times are separate strings, so comparing actual with planned trips, such
         * as 18 against 20, means parsing both first.
         */
        private String times;//实际趟次（天）
        private String plan_times;//计划趟次（天）
        private String distance1;//实际里程
        private String dis1_mon;//营运里程
        private String distance2;//计划里程
        private String dis2_mon;//计划里程
        /**
         * bus_no, fila_no, line_no and group_no are independent strings, and nothing here ties one
         * to another beyond holding them side by side.
         */
        private String bus_no;//车号
        private String fila_no;//车队编号
        private String fila_name;//车队名称
        private String line_no;//线路号
        private String group_no;//班组号
        private String blank_dis_day;//虚空班（天）
        private String blank_dis_mon;//虚空班（月）
        /**
         * Rates such as lose_day and on_time_lv keep exactly the text that was set, so any percent
         * sign or decimal form passes through as given.
         */
        private String lose_day;//丢班率（天）
        private String on_time_lv;//准点率（天）
        private String run_times;//运行圈数（天）

        public String getOn_time_lv() {
            return on_time_lv;
        }

        public void setOn_time_lv(String on_time_lv) {
            this.on_time_lv = on_time_lv;
        }

        public String getRun_times() {
            return run_times;
        }

        public void setRun_times(String run_times) {
            this.run_times = run_times;
        }

        public String getLine_no() {
            return line_no;
        }

        public void setLine_no(String line_no) {
            this.line_no = line_no;
        }

        public String getDis1_mon() {
            return dis1_mon;
        }

        public void setDis1_mon(String dis1_mon) {
            this.dis1_mon = dis1_mon;
        }

        public String getGroup_no() {
            return group_no;
        }

        public void setGroup_no(String group_no) {
            this.group_no = group_no;
        }

        public String getBlank_dis_day() {
            return blank_dis_day;
        }

        public void setBlank_dis_day(String blank_dis_day) {
            this.blank_dis_day = blank_dis_day;
        }

        /**
         * lv is declared among the methods rather than with the other fields, but it is an
         * ordinary instance field like them.
         */
        private String lv;

        public String getLv() {
            return lv;
        }

        public void setLv(String lv) {
            this.lv = lv;
        }

        public String getDis2_mon() {
            return dis2_mon;
        }
        public void setDis2_mon(String dis2_mon) {
            this.dis2_mon = dis2_mon;
        }

        public String getTimes() {
            return times;
        }
        public void setTimes(String times) {
            this.times = times;
        }

        public String getDistance1() {
            return distance1;
        }
        public void setDistance1(String distance1) {
            this.distance1 = distance1;
        }

        public String getDistance2() {
            return distance2;
        }
        public void setDistance2(String distance2) {
            this.distance2 = distance2;
        }

        public String getFila_name() {
            return fila_name;
        }
        public void setFila_name(String fila_name) {
            this.fila_name = fila_name;
        }

        public String getBus_no() {
            return bus_no;
        }
        public void setBus_no(String bus_no) {
            this.bus_no = bus_no;
        }

        public String getPlan_times() {
            return plan_times;
        }

        public void setPlan_times(String plan_times) {
            this.plan_times = plan_times;
        }

        public String getLose_day() {
            return lose_day;
        }
        public void setLose_day(String lose_day) {
            this.lose_day = lose_day;
        }

        public String getBlank_dis_mon() {
            return blank_dis_mon;
        }
        public void setBlank_dis_mon(String blank_dis_mon) {
            this.blank_dis_mon = blank_dis_mon;
        }

        public String getFila_no() {
            return fila_no;
        }
        public void setFila_no(String fila_no) {
            this.fila_no = fila_no;
        }
    }

    /**
     * Field for field this matches WayBillBean, only in a different declaration order. The order
     * does not change how the accessors behave.
     */
    public static class SchedulingBean {

        private String line_no;
        private String times;
        private String plan_times;
        private String distance1;
        private String dis1_mon;
        private String distance2;
        private String dis2_mon;
        private String bus_no;
        private String fila_no;
        /**
         * fila_name and fila_no are set separately, so a name matches its number only if the
         * caller sets both together.
         */
        private String fila_name;
        private String group_no;
        private String blank_dis_day;
        private String blank_dis_mon;
        private String lose_day;
        private String on_time_lv;
        private String run_times;

        public String getLine_no() {
            return line_no;
        }

        public void setLine_no(String line_no) {
            this.line_no = line_no;
        }

        public String getDis1_mon() {
            return dis1_mon;
        }

        public void setDis1_mon(String dis1_mon) {
            this.dis1_mon = dis1_mon;
        }

        public String getGroup_no() {
            return group_no;
        }

        public void setGroup_no(String group_no) {
            this.group_no = group_no;
        }

        public String getBlank_dis_day() {
            return blank_dis_day;
        }

        public void setBlank_dis_day(String blank_dis_day) {
            this.blank_dis_day = blank_dis_day;
        }

        /**
         * Here too lv is declared between methods, and it has its own getter and setter like every
         * other field.
         */
        private String lv;

        public String getLv() {
            return lv;
        }

        public void setLv(String lv) {
            this.lv = lv;
        }

        public String getDis2_mon() {
            return dis2_mon;
        }

        public void setDis2_mon(String dis2_mon) {
            this.dis2_mon = dis2_mon;
        }

        public String getRun_times() {
            return run_times;
        }

        public void setRun_times(String run_times) {
            this.run_times = run_times;
        }

        public String getOn_time_lv() {
            return on_time_lv;
        }

        public void setOn_time_lv(String on_time_lv) {
            this.on_time_lv = on_time_lv;
        }

        public String getDistance1() {
            return distance1;
        }

        public void setDistance1(String distance1) {
            this.distance1 = distance1;
        }

        public String getDistance2() {
            return distance2;
        }

        public void setDistance2(String distance2) {
            this.distance2 = distance2;
        }

        public String getFila_name() {
            return fila_name;
        }

        public void setFila_name(String fila_name) {
            this.fila_name = fila_name;
        }

        public String getBus_no() {
            return bus_no;
        }

        public void setBus_no(String bus_no) {
            this.bus_no = bus_no;
        }

        public String getPlan_times() {
            return plan_times;
        }

        public void setPlan_times(String plan_times) {
            this.plan_times = plan_times;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getLose_day() {
            return lose_day;
        }

        public void setLose_day(String lose_day) {
            this.lose_day = lose_day;
        }

        public String getBlank_dis_mon() {
            return blank_dis_mon;
        }

        public void setBlank_dis_mon(String blank_dis_mon) {
            this.blank_dis_mon = blank_dis_mon;
        }

        public String getFila_no() {
            return fila_no;
        }

        public void setFila_no(String fila_no) {
            this.fila_no = fila_no;
        }

    }
    /**
     * Both lists start null and are assigned only through their setters, so a reader must check
     * for null before iterating.
     */
    private List<SchedulingBean> scheduling;
    private List<WayBillBean> wayBill;

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<SchedulingBean> getScheduling() {
        return scheduling;
    }

    /**
     * Keeps the given reference without copying, so later changes to the caller's list appear
     * here.
     */
    public void setScheduling(List<SchedulingBean> scheduling) {
        this.scheduling = scheduling;
    }

    /**
     * Like getScheduling, this hands back the stored list, which may be null.
     */
    public List<WayBillBean> getWayBill() {
        return wayBill;
    }

    /**
     * Replaces the whole list reference; the previous list is neither merged nor cleared.
     */
    public void setWayBill(List<WayBillBean> wayBill) {
        this.wayBill = wayBill;
    }

}
