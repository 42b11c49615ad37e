package com.almenex.home.model;

import java.io.Serializable;

//分团
/**
 * A hotel's chat team of the member (the message center's group conversations, TypeTeam): the team,
 * its hotel and order, and the icon of the hotel's style (teamHeadIconUrl, set by the page).
 */
public class Chat163ScenarioTeamResp extends TeamAccidItem implements Serializable {
    public String TeamId;
    public String TeamName;
    public String HotelId;
    public String HotelName;
    public String HotelTel;
    public int ReplyType;
    public String RsvnOrderId;
    public String ReceiveOrderID;
    public int HotelStyleInt;
    public int OrderType;
    public String RoomNo;
    public String teamHeadIconUrl;

    @Override
    public int getTypeInt() {
        return TypeTeam;
    }

    @Override
    public String getIdStr() {
        return TeamId;
    }

    @Override
    public int getReplyTypeInt() {
        return ReplyType;
    }

    @Override
    public String getNameStr() {
        return TeamName;
    }

    @Override
    public String getReceiveOrderID() {
        return ReceiveOrderID;
    }

    @Override
    public int getOrderType() {
        return OrderType;
    }

    @Override
    public String getHotelNameStr() {
        return HotelName;
    }

    @Override
    public String getHoltelIdStr() {
        return HotelId;
    }

    @Override
    public String getHotelTelStr() {
        return HotelTel;
    }

    @Override
    public String getRsvnOrderId() {
        return RsvnOrderId;
    }

    @Override
    public String getIconStr() {
        return teamHeadIconUrl;
    }

    @Override
    public String getRoomNo() {
        return RoomNo;
    }
}
