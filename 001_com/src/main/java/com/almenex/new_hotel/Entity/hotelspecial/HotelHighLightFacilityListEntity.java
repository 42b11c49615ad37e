/*
 * Serializable group of facility items under one information title.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;
import java.util.List;

public class HotelHighLightFacilityListEntity implements Serializable {
    public String InformationTitle;

    public List<HotelHighLightFacilityItemEntity> Items;
}
