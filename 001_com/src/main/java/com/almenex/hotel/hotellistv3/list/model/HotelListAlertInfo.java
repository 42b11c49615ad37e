/*
 * Serializable holder of a notice popup: one head item, a list of content items, button fields and
 * search conditions. All of them are stored by reference through plain accessors.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

/**
 * The popup of a hotel list notice: a head, item lines, a button (text, colour, link) and the search
 * conditions the button applies in search mode.
 */
public class HotelListAlertInfo implements Serializable {
    /**
     * Uses the same item type as each content line.
     */
    private HotelListAlertInfoItem head;
    /**
     * Content lines in the order given; null when absent.
     */
    private List<HotelListAlertInfoItem> content;
    private String buttonText;
    private String buttonBackground;
    /**
     * Kept beside searchDict; this class does not choose between opening the link and applying the
     * conditions.
     */
    private String linkUrl;
    /**
     * Each entry is a key, value and name triple; the list is held, not copied.
     */
    private List<HotelListSearchDict> searchDict;

    public HotelListAlertInfoItem getHead() {
        return head;
    }

    public void setHead(HotelListAlertInfoItem head) {
        this.head = head;
    }

    public List<HotelListAlertInfoItem> getContent() {
        return content;
    }

    public void setContent(List<HotelListAlertInfoItem> content) {
        this.content = content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonBackground() {
        return buttonBackground;
    }

    public void setButtonBackground(String buttonBackground) {
        this.buttonBackground = buttonBackground;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<HotelListSearchDict> getSearchDict() {
        return searchDict;
    }

    public void setSearchDict(List<HotelListSearchDict> searchDict) {
        this.searchDict = searchDict;
    }
}
