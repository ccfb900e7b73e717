/*
 * Holds one station record: an id, a name, longitude and latitude, a label number, a marked flag,
 * a direction flag, a distance string and three alighting fields. Only getStationName changes its
 * value before returning it; every other getter returns the stored field as it is. All fields are
 * public as well as having accessors, so code that reads stationName directly skips the trimming
 * done in the getter.
 */
package com.drabenia.gps.entity;

import android.text.TextUtils;

import com.drabenia.gps.base.BaseEntity;

public class StationInfo extends BaseEntity {
    public int stationId;
    public String stationName;
    /**
     * lng and lat are plain doubles with no range check; both stay 0.0 until set.
     */
    public double lng;
    public double lat;
    public int labelNo;
    /**
     * isMarked is a String, unlike the int flags beside it, and its getter returns it unchanged,
     * null included.
     */
    public String isMarked;
    /**
     * An unset value stays 0, which the getter's comment reads as neither up nor down.
     */
    public int isUpDown;
    public int OffMark;
    public String OffSatrtLabelName; // 下车开始站点名
    public String OffEndLabelName; // 下车结束站点名
    /**
     * Kept as a String, so any unit or number format comes from whoever sets it.
     */
    public String distance; // 距离起点站的距离

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        // TextUtils.isEmpty is true for both null and "", so this getter never returns null.
        if (TextUtils.isEmpty(stationName)) {
            return "";
        }

        // trim strips only leading and trailing whitespace: "  North Gate " becomes "North Gate",
        // and "   " becomes "".
        return stationName.trim();
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getLabelNo() {
        return labelNo;
    }

    public void setLabelNo(int labelNo) {
        this.labelNo = labelNo;
    }

    public String getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(String isMarked) {
        this.isMarked = isMarked;
    }

    /**
     * 上下行标识：0：非上行，非下行；1：上行； 2：下行；
     */
    public int getIsUpDown() {
        return isUpDown;
    }

    /**
     * 上下行标识：0：非上行，非下行；1：上行； 2：下行；
     */
    public void setIsUpDown(int isUpDown) {
        // Any int is stored; nothing limits it to 0, 1 or 2.
        this.isUpDown = isUpDown;
    }

    /**
     * 距离起点站的距离
     */
    public String getDistance() {
        return distance;
    }

    /**
     * 距离起点站的距离
     *
     * @param distance
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getOffMark() {
        return OffMark;
    }

    public void setOffMark(int offMark) {
        // The setters for the Off fields assign the capitalised fields directly, with no check.
        OffMark = offMark;
    }

    public String getOffSatrtLabelName() {
        return OffSatrtLabelName;
    }

    public void setOffSatrtLabelName(String offSatrtLabelName) {
        OffSatrtLabelName = offSatrtLabelName;
    }

    public String getOffEndLabelName() {
        return OffEndLabelName;
    }

    public void setOffEndLabelName(String offEndLabelName) {
        OffEndLabelName = offEndLabelName;
    }

}
