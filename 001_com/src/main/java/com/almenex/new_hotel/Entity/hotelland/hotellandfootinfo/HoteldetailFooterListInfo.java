/*
 * Serializable footer group: a header icon and name, plus the HoteldetailFooterListEntity items
 * shown under it.
 */
package com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo;

import java.io.Serializable;
import java.util.List;

public class HoteldetailFooterListInfo implements Serializable {
    //头部icon
    public String GroupIcon;
    //头部名称
    public String GroupName;

    public List<HoteldetailFooterListEntity> SpecialServiceList;



}
