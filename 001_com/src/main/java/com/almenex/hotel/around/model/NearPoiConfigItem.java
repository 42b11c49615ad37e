/*
 * Serializable description of one nearby-POI tab: its label, a type string, and two image strings
 * for the normal and selected states. The accessors only read and write the fields, with no
 * validation, so any of them may be null or empty.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;

public class NearPoiConfigItem implements Serializable {
    private String tabName;
    private String nearPoiType;
    private String tabImg;
    private String selectedImg;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getNearPoiType() {
        return nearPoiType;
    }

    public void setNearPoiType(String nearPoiType) {
        this.nearPoiType = nearPoiType;
    }

    public String getTabImg() {
        return tabImg;
    }

    public void setTabImg(String tabImg) {
        this.tabImg = tabImg;
    }

    public String getSelectedImg() {
        return selectedImg;
    }

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }
}
