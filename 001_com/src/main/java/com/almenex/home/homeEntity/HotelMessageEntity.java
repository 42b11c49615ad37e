/*
 * Serializable hotel detail record of text fields, a transportation string list, a list of
 * HotelMessageIcon services and a list of HotelMessageDesc entries.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class HotelMessageEntity implements Serializable {
    public String hotelShortName;//日历酒店短名
    public String HotelPlaceDesc;
    public String HotelDesc;
    public String HotelGeoInfo;
    public String HotelStyle;
    public String HotelPhone;
    public String HotelCreateTime;
    public List<String> TransportationInfo;
    public List<HotelMessageIcon> BaseServices;
    public String HotelNameEn;
    public String HotelNameCh;
    public List<HotelMessageDesc> HotelMessageDescs;

    /**
     * Stays false until assigned.
     */
    public boolean HotelSupportWellet;

}
