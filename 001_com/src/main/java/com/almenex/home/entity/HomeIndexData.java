/*
 * Serializable subset of the home-page payload: brand and manager-recommendation image groups,
 * city and hotel counts, compensation text, room-type times, popup activities, destinations, app
 * lists and service time. Unlike HomeData, its fields are private and reached through getter and
 * setter pairs. The exception is the popup activity list, which is public and has no accessors.
 */
package com.almenex.home.entity;

import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.model.HomePopupActivity;

import java.io.Serializable;
import java.util.List;

public class HomeIndexData implements Serializable {

    /**
     * 酒店图片列表
     */
    private ImageItemsMore brands;
    /**
     * 管家推荐
     */
    private ImageItemsMore hManagerRecommends;

    /**
     * 支持的 城市数量
     */
    private String cityNum;
    /**
     * 支持的 酒店数量
     */
    private String hotelNum;

    /**
     * 赔付文案
     */
    private String CompensateText;

    private List<HomeRoomType> homeRoomTypeTime;

    /**
     * Callers assign and read this list directly, and it stays null unless something assigns it.
     */
    public List<HomePopupActivity> HomePopupActivityList; //首页弹出活动
    //目的地
    private ImageItemsMore Destinations;

    private List<AppsDefinition> DefaultApps;

    private List<AllAppsItem> AllApps;

    /**
     * 当前服务时间范围
     */
    private String CurrentServiceTime;

    /**
     * Accessors pass references straight through, so lists returned here are the stored lists, not
     * copies.
     */
    public ImageItemsMore gethManagerRecommends() {
        return hManagerRecommends;
    }

    public void sethManagerRecommends(ImageItemsMore hManagerRecommends) {
        this.hManagerRecommends = hManagerRecommends;
    }

    public ImageItemsMore getBrands() {
        return brands;
    }

    public void setBrands(ImageItemsMore brands) {
        this.brands = brands;
    }


    /**
     * Counts are strings, and parsing them is left to callers.
     */
    public String getCityNum() {
        return cityNum;
    }

    public void setCityNum(String cityNum) {
        this.cityNum = cityNum;
    }

    public String getHotelNum() {
        return hotelNum;
    }

    public void setHotelNum(String hotelNum) {
        this.hotelNum = hotelNum;
    }


    public String getCompensateText() {
        return CompensateText;
    }

    /**
     * Assigns to the capitalized field directly, since the parameter name differs only in case.
     */
    public void setCompensateText(String compensateText) {
        CompensateText = compensateText;
    }

    public List<HomeRoomType> getHomeRoomTypeTime() {
        return homeRoomTypeTime;
    }

    public void setHomeRoomTypeTime(List<HomeRoomType> homeRoomTypeTime) {
        this.homeRoomTypeTime = homeRoomTypeTime;
    }

    public String getCurrentServiceTime() {
        return CurrentServiceTime;
    }

    public void setCurrentServiceTime(String currentServiceTime) {
        CurrentServiceTime = currentServiceTime;
    }

    public ImageItemsMore getDestinations() {
        return Destinations;
    }

    public void setDestinations(ImageItemsMore destinations) {
        Destinations = destinations;
    }

    public List<AppsDefinition> getDefaultApps() {
        return DefaultApps;
    }

    public void setDefaultApps(List<AppsDefinition> defaultApps) {
        DefaultApps = defaultApps;
    }

    public List<AllAppsItem> getAllApps() {
        return AllApps;
    }

    public void setAllApps(List<AllAppsItem> allApps) {
        AllApps = allApps;
    }


}
