/*
 * Lets team, online customer-service and H5 services sit in one list as a single conversation
 * record. Each converting constructor copies what its source type has and sets type to 1, 2 or 3;
 * fields the source lacks stay null or 0. A null source leaves every field at its default,
 * including type 0. The no-argument constructor and the setters allow a record to be built by
 * hand.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * 统一会话model
 *
 */

public class HzConversationAll implements Serializable {

    //内部使用,服务数据都用这个model
    /*
    * type : 1 团队 2 在线客服 3 H5服务
    * name：显示名
    * */
    private int type;
    /**
     * The id is the team id for type 1, the account id for type 2 and an empty string for type 3.
     */
    private String id;
    private String name;
    /**
     * Hotel, order, room and hotel-style fields are filled only when converting from a team
     * service.
     */
    private String hotelId;
    private String hotelName;
    private String hotelTel;
    private int replyType;
    private String rsvnOrderId;
    private String receiveOrderID;
    private int orderType;
    private String roomNo;
    private int hotelStyleInt;//酒店标识

    /**
     * 图标
     */
    private String iconUrl;

    /**
     * H5url类型服务的h5Url特征
     */
    private String h5Url;


    /**
     * Leaves type at 0, which matches none of the three service kinds, until setType is called.
     */
    public HzConversationAll() {
    }

    /**
     * 团队服务转化成统一的服务
     */
    public HzConversationAll(ChatTeamResp chatTeamResp) {
        // For a null entry the null check means no field is set, so the record keeps type 0.
        if (chatTeamResp != null) {
            //团队
            this.id = chatTeamResp.getTeamId();
            this.name = chatTeamResp.getTeamName();
            this.hotelId = chatTeamResp.getHotelId();
            this.hotelName = chatTeamResp.getHotelName();
            this.hotelTel = chatTeamResp.getHotelTel();
            this.replyType = chatTeamResp.getReplyType();
            this.rsvnOrderId = chatTeamResp.getRsvnOrderId();
            this.receiveOrderID = chatTeamResp.getReceiveOrderID();
            this.orderType = chatTeamResp.getOrderType();
            this.roomNo = chatTeamResp.getRoomNo();
            this.hotelStyleInt = chatTeamResp.getHotelStyleInt();
            //图标
            this.iconUrl = chatTeamResp.getTeamIcon();
            this.type = 1;
        }
    }

    /**
     * 在线客服服务转换成统一的服务
     */
    public HzConversationAll(ChatServiceResp chatServiceResp) {
        // This source has only an id, name, reply type and icon; the hotel and order fields stay
        // null or 0.
        if (chatServiceResp != null) {
            //在线客服
            this.id = chatServiceResp.getAccid();
            this.name = chatServiceResp.getServiceName();
            this.replyType = chatServiceResp.getReplyType();
            //图标
            this.iconUrl = chatServiceResp.getHeadUrl();

            this.type = 2;
        }
    }

    /**
     * h5url 服务转换为统一的服务
     */
    public HzConversationAll(H5ServiceResp h5ServiceResp) {
        // H5 services carry no id, so id is set to an empty string, and h5Url is filled only for
        // this type.
        if (h5ServiceResp != null) {
            //h5url 服务
            this.id = "";
            this.name = h5ServiceResp.getServiceName();
            this.h5Url = h5ServiceResp.getH5Url();
            //图标
            this.iconUrl = h5ServiceResp.getTeamIcon();

            this.type = 3;
        }

    }


    /**
     * Type values: 1 team, 2 online customer service, 3 H5 service, and 0 when built from null or
     * by the no-argument constructor.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelTel() {
        return hotelTel;
    }

    public void setHotelTel(String hotelTel) {
        this.hotelTel = hotelTel;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getRsvnOrderId() {
        return rsvnOrderId;
    }

    public void setRsvnOrderId(String rsvnOrderId) {
        this.rsvnOrderId = rsvnOrderId;
    }

    public String getReceiveOrderID() {
        return receiveOrderID;
    }

    public void setReceiveOrderID(String receiveOrderID) {
        this.receiveOrderID = receiveOrderID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getHotelStyleInt() {
        return hotelStyleInt;
    }

    public void setHotelStyleInt(int hotelStyleInt) {
        this.hotelStyleInt = hotelStyleInt;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
