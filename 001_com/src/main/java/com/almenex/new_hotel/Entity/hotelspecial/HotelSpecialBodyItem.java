/*
 * Serializable section with title, title icon, picture URLs and facility groups; HotelSpecialItem
 * uses it for both highlight and extended service sections.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;
import java.util.List;

public class HotelSpecialBodyItem implements Serializable {


    /**
     * Title : 超4星配置
     */

    public String Title;
    public String TitleIcon;
    public List<String> PicUrlList;

    public List<HotelHighLightFacilityListEntity> List;

}
