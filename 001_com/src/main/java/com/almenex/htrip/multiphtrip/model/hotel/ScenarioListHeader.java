/*
 * Describes one order entry on top of whatever BaseOrderInfo contributes. It holds order
 * identifiers, creation and stay dates kept as strings, a room number, the hotel summary, a list
 * of advertisements, an order type and a control page address. Each value has a plain getter and
 * setter with no checks, so dates are never parsed or compared here. ScenarioListData groups many
 * of these.
 */
package com.almenex.htrip.multiphtrip.model.hotel;

import com.almenex.htrip.multiphtrip.model.BaseOrderInfo;

import java.io.Serializable;
import java.util.List;

public class ScenarioListHeader extends BaseOrderInfo implements Serializable {
    private String ReceiveOrderID;
    private String RsvnOrderId;
    private String CreateDate;
    private String CheckInDate;
    private String CheckOutDate;
    private String RoomNo;
    /**
     * In expression position the simple name HotelSimpleInfo denotes this field, not the class, so
     * static access to the class from inside this type needs the qualified name.
     */
    private HotelSimpleInfo HotelSimpleInfo;
    /**
     * Serializing this object succeeds only if the list instance itself is serializable, such as
     * an ArrayList; its ScenarioAdvertising elements already are.
     */
    private List<ScenarioAdvertising> ADList;
    private int OrderType;
    private String IntellectualControlUrl;// 智能设备控制页面地址

    public String getRsvnOrderId() {
        return RsvnOrderId;
    }

    public void setRsvnOrderId(String rsvnOrderId) {
        RsvnOrderId = rsvnOrderId;
    }

    public String getReceiveOrderID() {
        return ReceiveOrderID;
    }

    public void setReceiveOrderID(String receiveOrderID) {
        ReceiveOrderID = receiveOrderID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCheckInDate() {
        return CheckInDate;
    }

    public void setCheckInDate(String checkInDate) {
        CheckInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return CheckOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        CheckOutDate = checkOutDate;
    }

    public String getRoomNo() {
        return RoomNo;
    }

    public void setRoomNo(String roomNo) {
        RoomNo = roomNo;
    }

    public HotelSimpleInfo getHotelSimpleInfo() {
        return HotelSimpleInfo;
    }

    public void setHotelSimpleInfo(HotelSimpleInfo hotelSimpleInfo) {
        HotelSimpleInfo = hotelSimpleInfo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getIntellectualControlUrl() {
        return IntellectualControlUrl;
    }

    public void setIntellectualControlUrl(String intellectualControlUrl) {
        IntellectualControlUrl = intellectualControlUrl;
    }

    public List<ScenarioAdvertising> getADList() {
        return ADList;
    }

    public void setADList(List<ScenarioAdvertising> ADList) {
        this.ADList = ADList;
    }
}
