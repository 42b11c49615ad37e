/*
 * A serializable pair of a notice id and its show count, kept inside NoticeCacheData. The count
 * starts at 0, and NoticeRecordManager raises it by one per show.
 */
package com.almenex.hotel.hotellistv2.notice;

import java.io.Serializable;

/**
 * How often a hotel list notice (by its id) was shown on the day of the cache.
 */
public class NoticeCacheItem implements Serializable {
    private String id;
    private int showCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
