/*
 * Serializable facility entry with a title, text, a numeric content type, a list of icon-and-text
 * rows and picture URLs.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;
import java.util.List;

public class HotelHighLightFacilityItemEntity implements Serializable {

    public String Title;

    public String Text;

    //1 简易文本  2. 图标加文本 3.图片
    public int ContentType;

    public List<HotelHighLightFacilityItemItemEntity> List;

    public List<String> PictureUrls;

}
