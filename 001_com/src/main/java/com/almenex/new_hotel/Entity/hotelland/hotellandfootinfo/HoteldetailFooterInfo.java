/*
 * Serializable holder for the list of footer service groups, each a HoteldetailFooterListInfo with
 * its own items.
 */
package com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo;

import java.io.Serializable;
import java.util.List;

public class HoteldetailFooterInfo implements Serializable{
    public List<HoteldetailFooterListInfo> SpecialServiceGroup;

}
