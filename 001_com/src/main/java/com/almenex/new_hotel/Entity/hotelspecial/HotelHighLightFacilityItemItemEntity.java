/*
 * Serializable icon-and-text row, held in the List field of HotelHighLightFacilityItemEntity.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;

public class HotelHighLightFacilityItemItemEntity implements Serializable {

    /**
     * ListIcon : /Attachment/HotelMobile/20161028211556_469Gt910.png
     * ListText : 冰箱
     */

    public String ListIcon;

    public String ListText;
}
