/*
 * Holds the result of a promotional-room query: timing fields as strings, a room-availability
 * flag, the matching hotel list and paging counts.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 营销房返回参数
 */
public class PromotionSalesRoomInfo implements Serializable {
    private static final long serialVersionUID = -1498747215698997858L;
    /**
     * 开始时间
     */
    public String StartTime;
    /**
     * 当前是否有房
     */
    public boolean HasRooms;
    /**
     * 酒店信息
     */
    public List<HotelInfo> HotelList;
    /**
     * 营销活动类型
     */
    public String PromotionType;
    /**
     * 入住日期
     */
    public String RentRoomTimeFrom;
    /**
     * 离店日期
     */
    public String RentRoomTimeTo;

    /**
     * Server time, kept as unparsed text like the other times in this class.
     */
    public String ServerTime;
    /**
     * 页数
     */
    public int pageCount;
    /**
     * 页面记录数
     */
    public int pageRecordCount;

}
