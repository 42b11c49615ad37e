/*
 * Holds one team service entry with its hotel, order and room details. HzConversationAll copies
 * each of these fields into a unified conversation of type 1.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * 团队服务
 */

public class ChatTeamResp implements Serializable {

    /**
     * TeamId and TeamName become the conversation id and display name after conversion.
     */
    public String TeamId;
    public String TeamName;
    public String HotelId;
    public String HotelName;
    public String HotelTel;
    /**
     * ReplyType also appears on ChatServiceResp, and it is carried over during conversion from
     * both types.
     */
    public int ReplyType;
    /**
     * Two order identifiers are kept apart, RsvnOrderId and ReceiveOrderID, and each is copied to
     * its own field in HzConversationAll.
     */
    public String RsvnOrderId;
    public String ReceiveOrderID;
    /**
     * 酒店造型
     */
    public int HotelStyleInt;
    /**
     * 订单类型
     */
    public int OrderType;
    public String RoomNo;
    /**
     * teamIcon is lower-case, unlike the other fields, but its accessors are still
     * getTeamIcon/setTeamIcon; conversion uses it as the conversation icon.
     */
    public String teamIcon;

    public String getTeamId() {
        return TeamId;
    }

    public void setTeamId(String TeamId) {
        this.TeamId = TeamId;
    }

    public String getTeamName() {
        return TeamName;
    }

    public void setTeamName(String TeamName) {
        this.TeamName = TeamName;
    }

    public String getHotelId() {
        return HotelId;
    }

    public void setHotelId(String HotelId) {
        this.HotelId = HotelId;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String HotelName) {
        this.HotelName = HotelName;
    }

    public String getHotelTel() {
        return HotelTel;
    }

    public void setHotelTel(String HotelTel) {
        this.HotelTel = HotelTel;
    }

    public int getReplyType() {
        return ReplyType;
    }

    public void setReplyType(int ReplyType) {
        this.ReplyType = ReplyType;
    }

    public String getRsvnOrderId() {
        return RsvnOrderId;
    }

    public void setRsvnOrderId(String RsvnOrderId) {
        this.RsvnOrderId = RsvnOrderId;
    }

    public String getReceiveOrderID() {
        return ReceiveOrderID;
    }

    public void setReceiveOrderID(String receiveOrderID) {
        ReceiveOrderID = receiveOrderID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public String getRoomNo() {
        return RoomNo;
    }

    public void setRoomNo(String RoomNo) {
        this.RoomNo = RoomNo;
    }

    public int getHotelStyleInt() {
        return HotelStyleInt;
    }

    public void setHotelStyleInt(int hotelStyleInt) {
        HotelStyleInt = hotelStyleInt;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    public void setTeamIcon(String teamIcon) {
        this.teamIcon = teamIcon;
    }
}
