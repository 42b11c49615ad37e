/*
 * Serializable snapshot of cached notice state: a date kept as plain text and never parsed here,
 * paired with a list of NoticeCacheItem entries. Both stay null until their setters run.
 */
package com.almenex.hotel.hotellistv2.notice;

import java.io.Serializable;
import java.util.List;

public class NoticeCacheData implements Serializable {
    private String cacheDate;
    private List<NoticeCacheItem> cacheItems;

    public List<NoticeCacheItem> getCacheItems() {
        return cacheItems;
    }

    public void setCacheItems(List<NoticeCacheItem> cacheItems) {
        this.cacheItems = cacheItems;
    }


    public String getCacheDate() {
        return cacheDate;
    }

    public void setCacheDate(String cacheDate) {
        this.cacheDate = cacheDate;
    }
}
