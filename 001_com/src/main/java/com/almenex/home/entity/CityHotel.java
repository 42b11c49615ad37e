/*
 * Serializable record of one hotel: name, ID, group and hotelXy string.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class CityHotel implements Serializable {
    public String hotelName;
    public String hotelId;
    public String hotelGroup;
    public String hotelXy;

}
