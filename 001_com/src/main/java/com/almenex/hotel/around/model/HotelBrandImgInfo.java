/*
 * Serializable holder pairing a hotel style string with a marker image URL string, with plain
 * accessors and no checks, so either field may be null.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;

public class HotelBrandImgInfo implements Serializable {
    private String hotelStyle;
    private String nearPoiMarkingURL;

    public String getHotelStyle() {
        return hotelStyle;
    }

    public void setHotelStyle(String hotelStyle) {
        this.hotelStyle = hotelStyle;
    }

    public String getNearPoiMarkingURL() {
        return nearPoiMarkingURL;
    }

    public void setNearPoiMarkingURL(String nearPoiMarkingURL) {
        this.nearPoiMarkingURL = nearPoiMarkingURL;
    }
}
