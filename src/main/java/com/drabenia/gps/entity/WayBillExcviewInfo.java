/*
 * Models a nested reply. The outer object holds a list of Lines, each Lines holds a line number
 * and a list of Outline records, and each Outline holds station names, times, line and bus numbers
 * and two direction strings. Every value is a String or a List, so nothing here parses times or
 * flags. The lists are public fields with no accessors, and they stay null until assigned.
 */
package com.drabenia.gps.entity;

import com.drabenia.gps.base.BaseEntity;

import java.util.List;

public class WayBillExcviewInfo extends BaseEntity{

    public List<Lines> lines;

    /**
     * Lines is an inner, non-static class, so each instance needs an enclosing WayBillExcviewInfo,
     * created as outer.new Lines().
     */
    public class Lines{
        public String lineNo;
        public List<Outline> outline ;
        /**
         * Outline is also inner, so each instance belongs to an enclosing Lines object.
         */
        public  class Outline{
            public String onlineStaName;
            public String onlineTime;
            public String departStaName;
            public String logTime;
            public String departlineTime;
            /**
             * Outline keeps its own lineNo, apart from Lines.lineNo, and nothing here keeps the
             * two equal.
             */
            public String lineNo;
            public String busNo;
            /**
             * The two direction values are Strings, unlike the int isUpDown in StationInfo, so
             * their values are not checked here.
             */
            public String onlineupdown;
            public String departupdown;

            public String getOnlineStaName() {
                return onlineStaName;
            }

            public void setOnlineStaName(String onlineStaName) {
                this.onlineStaName = onlineStaName;
            }

            public String getOnlineTime() {
                return onlineTime;
            }

            public void setOnlineTime(String onlineTime) {
                this.onlineTime = onlineTime;
            }

            public String getDepartStaName() {
                return departStaName;
            }

            public void setDepartStaName(String departStaName) {
                this.departStaName = departStaName;
            }

            public String getLogTime() {
                return logTime;
            }

            public void setLogTime(String logTime) {
                this.logTime = logTime;
            }

            public String getDepartlineTime() {
                return departlineTime;
            }

            public void setDepartlineTime(String departlineTime) {
                this.departlineTime = departlineTime;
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

            public String getOnlineupdown() {
                return onlineupdown;
            }

            public void setOnlineupdown(String onlineupdown) {
                this.onlineupdown = onlineupdown;
            }

            public String getDepartupdown() {
                return departupdown;
            }

            public void setDepartupdown(String departupdown) {
                this.departupdown = departupdown;
            }
        }

    }

}
