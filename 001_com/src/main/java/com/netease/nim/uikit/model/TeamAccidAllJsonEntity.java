/*
 * Flat serializable snapshot of a TeamAccidAll, built by CreateEntity and turned into JSON by
 * HzRecentContact. The two setters return this, so they can be chained straight after
 * CreateEntity.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class TeamAccidAllJsonEntity implements Serializable {
    public int hzTypeInt;
    public int hzReplyTypeInt;
    public String nameStr;
    public String hzH5Url;
    public String RsvnOrderId;
    public String ReceiveOrderID;
    public int OrderType;
    public String RoomNo;
    public String HotelId;
    public String headIconUrl;
    public String idStr;
    /**
     * Stays 5 unless setUnreadCounts is called, which is what happens in HzRecentContact's
     * wrapping constructor.
     */
    public int unreadCounts=5;
    public  String noticeContent;
    public String  noticeTime;
    /**
     * Copies one getter into each field, so ta must not be null. The unread count and notice
     * fields are left for the setters.
     */
    public static TeamAccidAllJsonEntity CreateEntity(TeamAccidAll ta) {
        TeamAccidAllJsonEntity entity = new TeamAccidAllJsonEntity();
        entity.hzTypeInt = ta.getTypeInt();
        entity.hzReplyTypeInt = ta.getReplyTypeInt();
        entity.nameStr = ta.getNameStr();
        entity.hzH5Url = ta.getH5Url();
        entity.RsvnOrderId = ta.getRsvnOrderId();
        entity.ReceiveOrderID = ta.getReceiveOrderID();
        entity.OrderType = ta.getOrderType();
        entity.RoomNo = ta.getRoomNo();
        // Filled from getHoltelIdStr, whose spelling differs from this field's name.
        entity.HotelId = ta.getHoltelIdStr();
        entity.headIconUrl = ta.getIconStr();
        entity.idStr = ta.getIdStr();
        return entity;
    }

    public TeamAccidAllJsonEntity setUnreadCounts(int unreadCounts) {
        this.unreadCounts = unreadCounts;
        return this;
    }

    public TeamAccidAllJsonEntity setNoticeInfo(String noticeContent,String noticeTime) {
        this.noticeContent = noticeContent;
        this.noticeTime = noticeTime;
        return this;
    }

}
