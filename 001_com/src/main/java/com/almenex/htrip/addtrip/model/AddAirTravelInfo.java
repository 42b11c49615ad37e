/*
 * A plain serializable data holder for one travel leg: departure and arrival city and station,
 * carrier code and short name, planned departure and arrival times, and a train or flight number.
 * Every field is a String with a getter/setter pair, and there is no validation or derived state,
 * so callers can fill it either through the all-fields constructor or field by field through the
 * setters.
 */
package com.almenex.htrip.addtrip.model;

import java.io.Serializable;

public class AddAirTravelInfo implements Serializable{
    private String arriveCity;
    private String arriveStation;
    private String carrierCode;
    private String carrierShortName;
    private String departCity;
    private String departStation;
    /**
     * Times are stored as free-form strings; nothing here parses them or enforces a format, so
     * format agreement is up to whoever reads and writes them.
     */
    private String planArriveTime;
    private String planDepartTime;
    private String trainFlightNumber;

    /**
     * Leaves every field null until a setter is called.
     */
    public AddAirTravelInfo() {
    }

    /**
     * All nine parameters are Strings in the same order as the fields, so swapped arguments (for
     * example arrive and depart city) compile without error and are stored as given.
     */
    public AddAirTravelInfo(String arriveCity, String arriveStation, String carrierCode, String carrierShortName, String departCity, String departStation, String planArriveTime, String planDepartTime, String trainFlightNumber) {
        this.arriveCity = arriveCity;
        this.arriveStation = arriveStation;
        this.carrierCode = carrierCode;
        this.carrierShortName = carrierShortName;
        this.departCity = departCity;
        this.departStation = departStation;
        this.planArriveTime = planArriveTime;
        this.planDepartTime = planDepartTime;
        this.trainFlightNumber = trainFlightNumber;
    }

    public String getArriveCity() {
        return arriveCity;
    }

    public void setArriveCity(String arriveCity) {
        this.arriveCity = arriveCity;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public void setArriveStation(String arriveStation) {
        this.arriveStation = arriveStation;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getCarrierShortName() {
        return carrierShortName;
    }

    public void setCarrierShortName(String carrierShortName) {
        this.carrierShortName = carrierShortName;
    }

    public String getDepartCity() {
        return departCity;
    }

    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    public String getDepartStation() {
        return departStation;
    }

    public void setDepartStation(String departStation) {
        this.departStation = departStation;
    }

    public String getPlanArriveTime() {
        return planArriveTime;
    }

    public void setPlanArriveTime(String planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public String getPlanDepartTime() {
        return planDepartTime;
    }

    public void setPlanDepartTime(String planDepartTime) {
        this.planDepartTime = planDepartTime;
    }

    public String getTrainFlightNumber() {
        return trainFlightNumber;
    }

    public void setTrainFlightNumber(String trainFlightNumber) {
        this.trainFlightNumber = trainFlightNumber;
    }
}
