package com.almenex.hotel.model;

/**
 * 预定类型
 */
public enum HotelType {
    HworldHotel,//协议酒店
    AlmenexHotel,//普通酒店
    HourRoomHotel,//时租房酒店
    NightRoomHotel,//凌晨房

    /**
     * Unlike the other entries, this one carries no comment.
     */
    HotelType,

    OverseaHotel,//海外酒店
}
