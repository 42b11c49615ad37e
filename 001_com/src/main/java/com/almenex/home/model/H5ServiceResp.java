package com.almenex.home.model;

import com.netease.nim.uikit.model.TeamAccidAll;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * A web-page service of the message center (TypeH5): its name, icon and page address.
 */
public class H5ServiceResp implements Serializable, TeamAccidAll {
    public String ServiceName;
    public String TeamIcon;
    public String H5Url;
    private transient RecentContact recentContact;

    @Override
    public int getTypeInt() {
        return TypeH5;
    }

    @Override
    public String getIdStr() {
        return H5Url;
    }

    @Override
    public int getReplyTypeInt() {
        return 0;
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
        return H5Url;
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
        return TeamIcon;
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
