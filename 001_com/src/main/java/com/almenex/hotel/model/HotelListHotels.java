/*
 * A serializable hotel list result that wraps a HotelListHotelData page with dawn room settings:
 * whether the query was a dawn room one, whether the user can see dawn rooms, the text shown when
 * they are closed, the server time and the dawn room start and end times, plus H5 activity
 * entries. All fields are private and reached through plain getters and setters.
 */
package com.almenex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class HotelListHotels implements Serializable {
    /**
     * 酒店列表
     */
    private HotelListHotelData HOTEL;
    /**
     * 是否凌晨房查询
     */
    private boolean IsDawnRoomQuery;
    /**
     * 当前用户是否展示凌晨房
     */
    private boolean IsDawnRoomOpen;
    /**
     * 凌晨房未开放时的提示文本
     */
    private String DawnRoomNotOpenText;
    /**
     * 系统当前时间
     */
    private String CurrentServerTime;
    /**
     * 凌晨房入住开始时间
     */
    private String DawnRoomStartTime;
    /**
     * 凌晨房入住结束时间
     */
    private String DawnRoomEndTime;

    /**
     * 酒店列表H5活动对象
     */
    private List<HotelStyleH5> HotelStyleH5List;

    /**
     * HOTEL is returned as stored and is null until set.
     */
    public HotelListHotelData getHOTEL() {
        return HOTEL;
    }

    public void setHOTEL(HotelListHotelData HOTEL) {
        this.HOTEL = HOTEL;
    }

    /**
     * Boolean accessors drop the Is prefix of their fields, so IsDawnRoomQuery is read by
     * isDawnRoomQuery and written by setDawnRoomQuery.
     */
    public boolean isDawnRoomQuery() {
        return IsDawnRoomQuery;
    }

    public void setDawnRoomQuery(boolean dawnRoomQuery) {
        IsDawnRoomQuery = dawnRoomQuery;
    }

    public boolean isDawnRoomOpen() {
        return IsDawnRoomOpen;
    }

    public void setDawnRoomOpen(boolean dawnRoomOpen) {
        IsDawnRoomOpen = dawnRoomOpen;
    }

    public String getDawnRoomNotOpenText() {
        return DawnRoomNotOpenText;
    }

    public void setDawnRoomNotOpenText(String dawnRoomNotOpenText) {
        DawnRoomNotOpenText = dawnRoomNotOpenText;
    }

    /**
     * Server time and the dawn room times are kept as strings; this class neither parses nor
     * compares them.
     */
    public String getCurrentServerTime() {
        return CurrentServerTime;
    }

    public void setCurrentServerTime(String currentServerTime) {
        CurrentServerTime = currentServerTime;
    }

    public String getDawnRoomStartTime() {
        return DawnRoomStartTime;
    }

    public void setDawnRoomStartTime(String dawnRoomStartTime) {
        DawnRoomStartTime = dawnRoomStartTime;
    }

    public String getDawnRoomEndTime() {
        return DawnRoomEndTime;
    }

    public void setDawnRoomEndTime(String dawnRoomEndTime) {
        DawnRoomEndTime = dawnRoomEndTime;
    }

    public List<HotelStyleH5> getHotelStyleH5List() {
        return HotelStyleH5List;
    }

    public void setHotelStyleH5List(List<HotelStyleH5> hotelStyleH5List) {
        HotelStyleH5List = hotelStyleH5List;
    }
}
