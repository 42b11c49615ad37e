/*
 * Serializable holder of four public string fields with no methods; each one is null until filled.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import java.io.Serializable;

/**
 * The promotion of a hotel on the detail page: background picture, text, button and the page it opens.
 */
public class HotelExtraPropaganda implements Serializable {
    public String BackGroundImg;
    public String ShowText;
    public String ButtonText;
    public String TextLink;
}
