/*
 * A serializable holder of a list of NoticeLastRead entries, which is read and replaced whole
 * through its getter and setter; the list may be null.
 */
package com.almenex.notice.model;

import java.io.Serializable;
import java.util.List;

/**
 * The last notice serial the member has read, per notice type.
 */
public class NoticeLastReadList implements Serializable {
    private List<NoticeLastRead> LastReadList;

    public List<NoticeLastRead> getLastReadList() {
        return LastReadList;
    }

    public void setLastReadList(List<NoticeLastRead> lastReadList) {
        this.LastReadList = lastReadList;
    }
}
