/*
 * A serializable advert for the hotel list: an insert index, an image url and a link url, with
 * plain accessors. InsertIndex is an int, so it reads 0 when never set.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class HotelListAdvertising implements Serializable {
    private int InsertIndex;
    private String ImageUrl;
    private String LinkUrl;

    public int getInsertIndex() {
        return InsertIndex;
    }

    public void setInsertIndex(int insertIndex) {
        InsertIndex = insertIndex;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
