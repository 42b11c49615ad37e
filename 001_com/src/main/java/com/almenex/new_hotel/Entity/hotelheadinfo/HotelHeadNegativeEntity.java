/*
 * Serializable holder of four public strings and no methods; Type is a string, so kinds are
 * compared as text.
 */
package com.almenex.new_hotel.Entity.hotelheadinfo;

import java.io.Serializable;

/**
 * A head item of the hotel detail (brand, picture): kind ("3" ...), title, sub title and link.
 */
public class HotelHeadNegativeEntity implements Serializable {
    public String Type;
    public String Title;
    public String SubTitle;
    public String Url;
}
