/*
 * Serializable entity for one row of the travel page list, holding one order's route, schedule,
 * passengers and links on top of whatever BaseOrderInfo carries. Each field is a plain value with
 * a getter and setter that store and return it unchanged, with no parsing or validation.
 * TravelListData holds a list of these. CVPassengerInfo.setData takes each row's passenger list to
 * fill its list.
 */
package com.almenex.htrip.multiphtrip.model.travel;

import com.almenex.htrip.multiphtrip.model.BaseOrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 出行页列表数据实体
 */
public class TravelScenariolListHeader extends BaseOrderInfo implements Serializable {
    /**
     * Plain order identifier, kept separately from AgentNo; setting one never updates the other,
     * so nothing here keeps them consistent.
     */
    private String OrderId;
    private String AgentNo;       // 订单ID加密

    /**
     * Shared by train and flight orders; nothing in this class records which kind the value
     * belongs to.
     */
    private String TrainFlightNumber;
    private String DepartCity;                   // 起站城市
    private String ArriveCity;                  // 到站城市
    private String DepartStation;          // 起站
    private String ArriveStation;           // 到站

    /**
     * Both times are kept as raw strings with no format enforced here, so any parsing or
     * comparison is up to the caller.
     */
    private String PlanDepartTime;       // 起飞时间或者开车时间
    private String PlanArriveTime;         // 降落时间或者到站时间

    /**
     * Primitive int, so an unset duration reads as 0 rather than null; this class does not fix its
     * unit.
     */
    private int UseTime;   // 耗时

    /**
     * May be null or empty when unset; CVPassengerInfo.setData handles both cases by clearing its
     * adapter and hiding itself.
     */
    private List<TravelScenarioPassenger> PassengerList;

    private String OrderDetailUrl;   // 详情链接
    private String CarrierCode;                 // 航司编码
    private String CarrierShortName;        // 航司简称

    /**
     * 转发链接
     */
    private String TransferUrl;

    /**
     * 时间线页面链接
     */
    private String TimeLinePageUrl;

    /**
     * 订单ID
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * 订单ID加密
     */
    public String getAgentNo() {
        return AgentNo;
    }

    public void setAgentNo(String agentNo) {
        AgentNo = agentNo;
    }

    /**
     * 车次/航班号
     */
    public String getTrainFlightNumber() {
        return TrainFlightNumber;
    }

    public void setTrainFlightNumber(String trainFlightNumber) {
        TrainFlightNumber = trainFlightNumber;
    }

    /**
     * 起站城市
     */
    public String getDepartCity() {
        return DepartCity;
    }

    public void setDepartCity(String departCity) {
        DepartCity = departCity;
    }

    /**
     * 到站城市
     */
    public String getArriveCity() {
        return ArriveCity;
    }

    public void setArriveCity(String arriveCity) {
        ArriveCity = arriveCity;
    }

    /**
     * 起站
     */
    public String getDepartStation() {
        return DepartStation;
    }

    public void setDepartStation(String departStation) {
        DepartStation = departStation;
    }

    /**
     * 到站
     */
    public String getArriveStation() {
        return ArriveStation;
    }

    public void setArriveStation(String arriveStation) {
        ArriveStation = arriveStation;
    }

    /**
     * 计划起飞时间
     */
    public String getPlanDepartTime() {
        return PlanDepartTime;
    }

    public void setPlanDepartTime(String planDepartTime) {
        PlanDepartTime = planDepartTime;
    }

    /**
     * 计划到达时间
     */
    public String getPlanArriveTime() {
        return PlanArriveTime;
    }

    public void setPlanArriveTime(String planArriveTime) {
        PlanArriveTime = planArriveTime;
    }

    /**
     * 耗时
     */
    public int getUseTime() {
        return UseTime;
    }

    public void setUseTime(int useTime) {
        UseTime = useTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this entity.
     */
    public List<TravelScenarioPassenger> getPassengerList() {
        return PassengerList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getPassengerList.
     */
    public void setPassengerList(List<TravelScenarioPassenger> passengerList) {
        PassengerList = passengerList;
    }

    /**
     * 详情链接
     */
    public String getOrderDetailUrl() {
        return OrderDetailUrl;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        OrderDetailUrl = orderDetailUrl;
    }

    /**
     * 航司编码
     */
    public String getCarrierCode() {
        return CarrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        CarrierCode = carrierCode;
    }

    /**
     * 航司简称
     */
    public String getCarrierShortName() {
        return CarrierShortName;
    }

    public void setCarrierShortName(String carrierShortName) {
        CarrierShortName = carrierShortName;
    }

    /**
     * 转发链接
     */
    public String getTransferUrl() {
        return TransferUrl;
    }

    public void setTransferUrl(String transferUrl) {
        TransferUrl = transferUrl;
    }

    /**
     * 时间线页面链接
     */
    public String getTimeLinePageUrl() {
        return TimeLinePageUrl;
    }

    public void setTimeLinePageUrl(String timeLinePageUrl) {
        TimeLinePageUrl = timeLinePageUrl;
    }

}
