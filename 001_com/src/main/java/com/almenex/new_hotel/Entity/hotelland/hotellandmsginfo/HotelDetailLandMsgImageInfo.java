/*
 * Serializable image bundle for the hotel landing section: brand logo info, the main image list
 * and the secondary image list.
 */
package com.almenex.new_hotel.Entity.hotelland.hotellandmsginfo;

import com.pelvevik.entity.HotelImage;

import java.io.Serializable;
import java.util.List;

public class HotelDetailLandMsgImageInfo implements Serializable{
    public HotelDetailLandMsgBrandEntity IndexLogoInfo;
    public List<HotelImage> MainImages;//大图
    public List<HotelImage> OtherImages;//小图
}
