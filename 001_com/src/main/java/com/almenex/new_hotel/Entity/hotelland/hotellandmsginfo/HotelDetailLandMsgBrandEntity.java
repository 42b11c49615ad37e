/*
 * Serializable pair of a brand logo image URL and the link it leads to.
 */
package com.almenex.new_hotel.Entity.hotelland.hotellandmsginfo;

import java.io.Serializable;

public class HotelDetailLandMsgBrandEntity implements Serializable {
    public String IndexLogoUrl;//酒店品牌图标
    public String IndexLogoDirectUrl;//酒店品牌连接
}
