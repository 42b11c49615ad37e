/*
 * Serializable holder with public fields; subTitle is a list of lines that is null until set, so
 * readers must check it.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import java.io.Serializable;
import java.util.List;

/**
 * The price guarantee of a hotel: title, picture and lines.
 */
public class HotelRateGuranteeEntity implements Serializable {
    public String title;
    public String url;
    public List<String> subTitle;
}
