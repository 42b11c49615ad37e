/*
 * A serializable holder of the NoticeUnReadCount entries, which is read and replaced whole through
 * its getter and setter.
 */
package com.almenex.notice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户未读公告数列表: the unread count of each notice type of the signed-in member.
 */
public class UnreadCountList implements Serializable {
    private List<NoticeUnReadCount> UnreadCountList;

    public List<NoticeUnReadCount> getUnreadCountList() {
        return UnreadCountList;
    }

    public void setUnreadCountList(List<NoticeUnReadCount> unreadCountList) {
        this.UnreadCountList = unreadCountList;
    }

    @Override
    public String toString() {
        return "UnreadCountList{" +
                "UnreadCountList=" + UnreadCountList +
                '}';
    }
}
