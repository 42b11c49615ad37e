/*
 * Serializable holder of the guidance answer whose accessors only store and return the three
 * fields, without checks.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

/**
 * The guidance answer of the hotel list: the notices to show, and whether the list should ask again (with
 * which query type).
 */
public class GetProcessGuidanceResponse implements Serializable {
    /**
     * Stays false when never set, while queryType and noticeList stay null; nothing here turns a
     * null list into an empty one.
     */
    private boolean nextRequest;
    private String queryType;
    private List<NoticeItem> noticeList;

    public boolean isNextRequest() {
        return nextRequest;
    }

    public void setNextRequest(boolean nextRequest) {
        this.nextRequest = nextRequest;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public List<NoticeItem> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }
}
