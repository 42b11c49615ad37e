/*
 * A serializable hotel list query result with the hotels, start and server times, whether rooms
 * are available, a promotion type, page and record totals, the stay window and H5 activity
 * entries. Every field is private, with a getter and setter that store and return values as given;
 * nothing is computed or checked here.
 */
package com.almenex.hotel.model;

import com.pelvevik.entity.HotelInfo;

import java.io.Serializable;
import java.util.List;

public class RendHotelList implements Serializable {
    /**
     * 酒店列表
     */
    private List<HotelInfo> HotelList;
    /**
     * 开始时间
     */
    private String StartTime;
    /**
     * 服务器时间
     */
    private String ServerTime;
    /**
     * 是否有可用房间
     */
    private boolean HasRooms;
    /**
     * 活动类型
     */
    private String PromotionType;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 总记录数
     */
    private int pageRecordCount;
    /**
     * 可住时间开始时间
     */
    private String RentRoomTimeFrom;
    /**
     * 可住时间结束时间
     */
    private String RentRoomTimeTo;
    /**
     * 酒店列表H5活动对象
     */
    private List<HotelStyleH5> HotelStyleH5List;


    public List<HotelInfo> getHotelList() {
        return HotelList;
    }

    public void setHotelList(List<HotelInfo> hotelList) {
        HotelList = hotelList;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }

    /**
     * The getter keeps Has in its name as isHasRooms; HasRooms reads false until set.
     */
    public boolean isHasRooms() {
        return HasRooms;
    }

    public void setHasRooms(boolean hasRooms) {
        HasRooms = hasRooms;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    /**
     * pageCount and pageRecordCount are separate ints, both 0 until set; neither is derived from
     * the other or from the size of the hotel list.
     */
    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageRecordCount() {
        return pageRecordCount;
    }

    public void setPageRecordCount(int pageRecordCount) {
        this.pageRecordCount = pageRecordCount;
    }


    /**
     * Both ends of the stay window are plain strings, with no parsing and no check that from comes
     * before to.
     */
    public String getRentRoomTimeFrom() {
        return RentRoomTimeFrom;
    }

    public void setRentRoomTimeFrom(String rentRoomTimeFrom) {
        RentRoomTimeFrom = rentRoomTimeFrom;
    }

    public String getRentRoomTimeTo() {
        return RentRoomTimeTo;
    }

    public void setRentRoomTimeTo(String rentRoomTimeTo) {
        RentRoomTimeTo = rentRoomTimeTo;
    }

    public List<HotelStyleH5> getHotelStyleH5List() {
        return HotelStyleH5List;
    }

    public void setHotelStyleH5List(List<HotelStyleH5> hotelStyleH5List) {
        HotelStyleH5List = hotelStyleH5List;
    }
}
