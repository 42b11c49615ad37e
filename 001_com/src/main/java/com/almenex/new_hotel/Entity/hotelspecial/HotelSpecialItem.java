/*
 * Top-level serializable holder joining one highlight facility section, a list of extended service
 * sections and a manager note.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;
import java.util.List;

public class HotelSpecialItem implements Serializable {

    public HotelSpecialBodyItem HighLightFacilityList;
    public List<HotelSpecialBodyItem> HotelExtendServiceList;

    public HotelManagerSayEntity ManagerSay;

}
