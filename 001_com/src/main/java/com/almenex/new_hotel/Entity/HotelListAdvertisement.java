/*
 * A Serializable pair of strings with getters and setters. The fields keep the capitalised names
 * ImageUrl and LinkUrl, while the accessors use bean-style names.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * An advertisement of the hotel list banner (hotelListFirstAdvertisements): its picture and the page it opens.
 */
public class HotelListAdvertisement implements Serializable {
    private String ImageUrl;
    private String LinkUrl;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }
}
