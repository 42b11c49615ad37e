/*
 * Plain holder of two public strings with no methods; Type is compared as text, and nothing here
 * validates it or chooses among entries.
 */
package com.almenex.new_hotel.Entity.hotelheadinfo;

import java.io.Serializable;

/**
 * What the hotel detail shows behind its head when it is pulled down: a picture (Type "1", Value
 * its address) or a text (Type "2", Value the text); one of them is chosen at random.
 */
public class HotelHeadRefreshEntity implements Serializable {
    public String Type;
    public String Value;
}
