/*
 * Serializable destination entry with a linked hotel id, name and image URL, keeping the price as
 * a String.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class HomeDestination implements Serializable {
    public String destinationName;
    public String destinationDesc;
    public String hotelId;
    public String desinationHotelName;
    public String desinationHotelPrice;
    public String imageUrl;
}
