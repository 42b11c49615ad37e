/*
 * Serializable holder for a list of UnreadCountList entries, which stays null until set. toString
 * embeds the list's own toString, so the printed form depends on that element type.
 */
package com.almenex.notice.model;

import java.io.Serializable;
import java.util.List;

public class UnreadCountListCachedata implements Serializable {
    private List<UnreadCountList> allGuestUnreadCountList;

    public List<UnreadCountList> getAllGuestUnreadCountList() {
        return allGuestUnreadCountList;
    }

    public void setAllGuestUnreadCountList(List<UnreadCountList> allGuestUnreadCountList) {
        this.allGuestUnreadCountList = allGuestUnreadCountList;
    }

    @Override
    public String toString() {
        return "UnreadCountListCachedata{" +
                "allGuestUnreadCountList=" + allGuestUnreadCountList +
                '}';
    }
}
