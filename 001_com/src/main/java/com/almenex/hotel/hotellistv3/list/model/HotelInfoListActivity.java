/*
 * Serializable holder of one activity line, whose accessors only store and return three strings.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * An activity line of a hotel row (icon, text and its colour).
 */
public class HotelInfoListActivity implements Serializable {
    private String activityIcon;
    private String activityText;
    /**
     * The colour stays text; turning it into a colour value, and handling a malformed one, happens
     * outside this class.
     */
    private String colorStr;

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public String getActivityText() {
        return activityText;
    }

    public void setActivityText(String activityText) {
        this.activityText = activityText;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }
}
