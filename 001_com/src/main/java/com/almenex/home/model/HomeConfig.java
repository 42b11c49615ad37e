/*
 * Serializable home configuration bundle: main and extended app lists, a popup activity list, city
 * and hotel counts, point link and text, and an advertisement picture and H5 link. It has no
 * constructor, so every list and string starts null and both counts start at 0 until setters run.
 * The getters return the stored list references unchanged.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class HomeConfig implements Serializable {

    private List<HomeAppsDefinition> MainApps;

    private List<HomeAppsDefinition> ExtendApps;

    private List<HomePopupActivity> HomePopupActivityList;

    /**
     * Counts are ints with a default of 0, so an unset count cannot be told apart from a real
     * zero.
     */
    private int CityNum;

    private int HotelNum;

    private String PointUrl;

    private String PointText;

    private String ADPicUrl;

    private String ADH5Url;

    /**
     * Returns the stored list itself, so edits made through it change this config; it is null if
     * never set.
     */
    public List<HomeAppsDefinition> getMainApps() {
        return MainApps;
    }

    public void setMainApps(List<HomeAppsDefinition> mainApps) {
        MainApps = mainApps;
    }

    public List<HomeAppsDefinition> getExtendApps() {
        return ExtendApps;
    }

    public void setExtendApps(List<HomeAppsDefinition> extendApps) {
        ExtendApps = extendApps;
    }

    public List<HomePopupActivity> getHomePopupActivityList() {
        return HomePopupActivityList;
    }

    public void setHomePopupActivityList(List<HomePopupActivity> homePopupActivityList) {
        HomePopupActivityList = homePopupActivityList;
    }

    public int getCityNum() {
        return CityNum;
    }

    public void setCityNum(int cityNum) {
        CityNum = cityNum;
    }

    public int getHotelNum() {
        return HotelNum;
    }

    public void setHotelNum(int hotelNum) {
        HotelNum = hotelNum;
    }

    public String getPointUrl() {
        return PointUrl;
    }

    public void setPointUrl(String pointUrl) {
        PointUrl = pointUrl;
    }

    public String getPointText() {
        return PointText;
    }

    public void setPointText(String pointText) {
        PointText = pointText;
    }

    public String getADPicUrl() {
        return ADPicUrl;
    }

    public void setADPicUrl(String adPicUrl) {
        ADPicUrl = adPicUrl;
    }

    public String getADH5Url() {
        return ADH5Url;
    }

    public void setADH5Url(String adH5Url) {
        ADH5Url = adH5Url;
    }
}
