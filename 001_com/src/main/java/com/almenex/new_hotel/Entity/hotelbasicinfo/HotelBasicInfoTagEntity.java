/*
 * Plain serializable holder with public fields and no methods; Rank is 0 until set, and every
 * string stays null until filled.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import java.io.Serializable;

/**
 * A tag of a hotel on the detail page: text, colour, link, kind and its rank among the tags.
 */
public class HotelBasicInfoTagEntity implements Serializable {
    public String Text;
    public String Desc;
    public String Color;
    public String Url;
    public String Type;
    public int Rank;
}
