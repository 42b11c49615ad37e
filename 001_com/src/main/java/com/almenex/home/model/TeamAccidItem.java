/*
 * Gives every conversation kind a default answer for the TeamAccidAll getters, so a subclass
 * overrides only the ones its kind fills in. The recent contact is the only state held here:
 * setRecentContact stores it and getRecentContact returns the same reference.
 */
package com.almenex.home.model;

import com.netease.nim.uikit.model.TeamAccidAll;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

/**
 * The common part of the message center's conversations (teams, online services, web-page
 * services): the recent conversation the page sets, and no answer (null, 0) for what a kind of
 * conversation does not have; each kind returns its own fields.
 */
public abstract class TeamAccidItem implements Serializable, TeamAccidAll {
    /**
     * Being transient, it is left out when an item is serialized, so an item read back from a
     * stream has a null recent contact until the page sets it again.
     */
    private transient RecentContact recentContact;

    @Override
    public int getReplyTypeInt() {
        return 0;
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
