/*
 * Serializable wrapper holding a list of NoticeLastReadList entries. The list is null until
 * setNoticeLastReadLists is called, and the getter returns that same reference.
 */
package com.almenex.notice.model;

import java.io.Serializable;
import java.util.List;

public class NoticeLastReadListCacheData implements Serializable {

    private List<NoticeLastReadList> noticeLastReadLists;

    public List<NoticeLastReadList> getNoticeLastReadLists() {
        return noticeLastReadLists;
    }

    public void setNoticeLastReadLists(List<NoticeLastReadList> noticeLastReadLists) {
        this.noticeLastReadLists = noticeLastReadLists;
    }
}
