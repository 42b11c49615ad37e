/*
 * Lists six hotel kinds as enum constants, one sharing the enum's own name.
 */
package com.almenex.hotel;

public enum HotelType
{
    HworldHotel,
    AlmenexHotel,
    HourRoomHotel,
    NightRoomHotel,
    HotelType,
    OverseaHotel
}
