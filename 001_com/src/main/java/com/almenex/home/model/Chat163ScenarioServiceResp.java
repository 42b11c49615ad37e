package com.almenex.home.model;

import com.netease.nim.uikit.model.TeamAccidAll;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * An online service of the message center (a one-to-one conversation, TypeP2P): its account, name,
 * head picture and reply type (below 1: not offered as a conversation).
 */
public class Chat163ScenarioServiceResp implements Serializable, TeamAccidAll {
    public String Accid;
    public String ServiceName;
    public String HeadUrl;
    public int ReplyType;
    private transient RecentContact recentContact;

    @Override
    public int getTypeInt() {
        return TypeP2P;
    }

    @Override
    public String getIdStr() {
        return Accid;
    }

    @Override
    public int getReplyTypeInt() {
        return ReplyType;
    }

    @Override
    public String getNameStr() {
        return ServiceName;
    }

    @Override
    public String getReceiveOrderID() {
        return null;
    }

    @Override
    public int getOrderType() {
        return 0;
    }

    @Override
    public String getHotelNameStr() {
        return null;
    }

    @Override
    public String getH5Url() {
        return null;
    }

    @Override
    public String getHoltelIdStr() {
        return null;
    }

    @Override
    public String getHotelTelStr() {
        return null;
    }

    @Override
    public String getRsvnOrderId() {
        return null;
    }

    @Override
    public String getIconStr() {
        return HeadUrl;
    }

    @Override
    public RecentContact getRecentContact() {
        return recentContact;
    }

    @Override
    public void setRecentContact(RecentContact rc) {
        recentContact = rc;
    }

    /** No icon resource: the icon is the picture of getIconStr(). */
    @Override
    public int getTeamHeadIconRes() {
        return 0;
    }

    @Override
    public String getRoomNo() {
        return null;
    }
}
