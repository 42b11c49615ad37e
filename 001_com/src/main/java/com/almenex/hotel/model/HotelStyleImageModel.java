/*
 * A serializable record tying an int hotel style to its image and icon URLs and a colour string,
 * with plain accessors.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

/**
 * The images of one hotel style (brand) in GetHotelStyleImageResponse: its brand image, its map
 * icon and its map colour ("#AARRGGBB" or "#RRGGBB").
 */
public class HotelStyleImageModel implements Serializable {
    /**
     * The int key the other three fields belong to; 0 until set.
     */
    private int hotelStyle;
    private String imageUrl;
    private String iconUrl;
    /**
     * Kept as a string; nothing here parses or checks the colour format.
     */
    private String themeColor;

    public int getHotelStyle() {
        return hotelStyle;
    }

    public void setHotelStyle(int hotelStyle) {
        this.hotelStyle = hotelStyle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
