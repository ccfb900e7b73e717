/*
 * Aggregates summary figures such as passenger counts, punctuality, bus and operation totals and a
 * time, most of them as strings. It also holds a nested distance pair in AddPassengerBean, a
 * loosely typed zx_lv value and a list of AllZxLvInfo entries. All accessors pass values through
 * unchanged, and the class does not extend BaseEntity.
 */
package com.drabenia.gps.entity;

import java.util.List;

import tv_sxl_view.AllZxLvInfo;

public class GatherInfo {

    private String num_passenger;
    private String secondary;
    private String punctuality;
    private String notBus;
    private String getCar;
    private String operationSum;
    /**
     * Capitalized unlike its neighbours; the setter parameter shares the name, so this. is needed
     * to reach the field.
     */
    private String BusSum;
    private String passenger;
    private AddPassengerBean addPassenger;
    /**
     * Typed as Object, so any value can be stored; callers must cast or inspect it before use.
     */
    private Object zx_lv;
    /**
     * The list reference is stored and returned as given, so changes made through either side are
     * seen by the other.
     */
    private List<AllZxLvInfo> allZx_lv;

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }


    public String getBusSum() {
        return BusSum;
    }

    public void setBusSum(String BusSum) {
        this.BusSum = BusSum;
    }

    public String getOperationSum() {
        return operationSum;
    }

    public void setOperationSum(String operationSum) {
        this.operationSum = operationSum;
    }

    /**
     * Declared between the accessors rather than with the other fields; its placement has no
     * effect on behaviour.
     */
    private String time;


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public AddPassengerBean getAddPassenger() {
        return addPassenger;
    }

    public void setAddPassenger(AddPassengerBean addPassenger) {
        this.addPassenger = addPassenger;
    }

    public Object getZx_lv() {
        return zx_lv;
    }

    public void setZx_lv(Object zx_lv) {
        this.zx_lv = zx_lv;
    }

    public String getNotBus() {
        return notBus;
    }

    public void setNotBus(String notBus) {
        this.notBus = notBus;
    }

    public String getGetCar() {
        return getCar;
    }

    public void setGetCar(String getCar) {
        this.getCar = getCar;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getPunctuality() {
        return punctuality;
    }

    public void setPunctuality(String punctuality) {
        this.punctuality = punctuality;
    }

    public String getNum_passenger() {
        return num_passenger;
    }

    public void setNum_passenger(String num_passenger) {
        this.num_passenger = num_passenger;
    }


    public List<AllZxLvInfo> getAllZx_lv() {
        return allZx_lv;
    }

    public void setAllZx_lv(List<AllZxLvInfo> allZx_lv) {
        this.allZx_lv = allZx_lv;
    }

    /**
     * Static, so an instance holds no reference to an enclosing GatherInfo and can be created on
     * its own.
     */
    public static class AddPassengerBean {
        private String run_distance;
        private String blank_distance;

        public String getRun_distance() {
            return run_distance;
        }

        public void setRun_distance(String run_distance) {
            this.run_distance = run_distance;
        }

        public String getBlank_distance() {
            return blank_distance;
        }

        public void setBlank_distance(String blank_distance) {
            this.blank_distance = blank_distance;
        }
    }


}
