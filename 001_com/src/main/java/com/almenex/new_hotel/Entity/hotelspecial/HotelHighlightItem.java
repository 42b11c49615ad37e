/*
 * Serializable bean of four strings behind plain getters and setters that store and return values
 * unchanged.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;

/**
 * A highlight of a hotel: icon, text, sub text and the page it opens.
 */
public class HotelHighlightItem implements Serializable {
    private String icon;
    private String text;
    /**
     * Second line of text, null until set.
     */
    private String subText;
    /**
     * Page address as a string; nothing here checks its form or opens it.
     */
    private String linkUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
