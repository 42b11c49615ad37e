/*
 * Collects the details of one order scenario: identifiers, stay dates, room data, and nested
 * hotel, self-service, recommendation and other-service objects. Each field has a getter and a
 * setter that store and return values as given, with no checks or conversion. Java serialization
 * of an instance also serializes every non-null nested object, so each of those types must be
 * serializable too.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;

public class ScenarioDetail implements Serializable {

    private String RsvnOrderId;            //订单ID
    private String ReceiveOrderID;
    /**
     * Both dates are kept as strings, and nothing here enforces a format or that check-out comes
     * after check-in.
     */
    private String CheckInDate;
    private String CheckOutDate;
    /**
     * A primitive int, so it reads 0 until setOrderType is called, and callers cannot tell an
     * unset type from an explicit 0.
     */
    private int OrderType;            //订单类型
    private String RoomType;          //房型类别
    private String RoomTypeName;
    private com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo HotelSimpleInfo;       //酒店卡片信息
    private ScenarioSelfService SelfService;
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.ManagerRecommend ManagerRecommend;        //店长推荐
    /**
     * Typed OtherServiceList, which pairs a name with the service list, unlike
     * ScenarioSelfService's OtherSelfService, which is a bare list.
     */
    private OtherServiceList OtherService;      //其他服务
    /**
     * Held as a string, so room numbers with letters or leading zeros keep their exact form.
     */
    private String RoomNo;//房间号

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

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getRoomType() {
        return RoomType;
    }

    public void setRoomType(String roomType) {
        RoomType = roomType;
    }

    public String getRoomTypeName() {
        return RoomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        RoomTypeName = roomTypeName;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo getHotelSimpleInfo() {
        return HotelSimpleInfo;
    }

    public void setHotelSimpleInfo(com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo hotelSimpleInfo) {
        HotelSimpleInfo = hotelSimpleInfo;
    }

    public ScenarioSelfService getSelfService() {
        return SelfService;
    }

    public void setSelfService(ScenarioSelfService selfService) {
        SelfService = selfService;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.ManagerRecommend getManagerRecommend() {
        return ManagerRecommend;
    }

    public void setManagerRecommend(com.almenex.htrip.multiphtrip.model.hotel.richdetail.ManagerRecommend managerRecommend) {
        ManagerRecommend = managerRecommend;
    }

    public OtherServiceList getOtherService() {
        return OtherService;
    }

    public void setOtherService(OtherServiceList otherService) {
        OtherService = otherService;
    }

    public String getRoomNo() {
        return RoomNo;
    }

    public void setRoomNo(String roomNo) {
        RoomNo = roomNo;
    }
}
