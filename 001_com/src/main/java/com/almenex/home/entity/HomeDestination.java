/*
 * Serializable holder pairing a destination name and description with one hotel's name, ID, price
 * string and image URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class HomeDestination implements Serializable {
    public String desinationHotelName;
    public String imageUrl;
    public String desinationHotelPrice;
    public String hotelId;
    public String destinationName;
    public String destinationDesc;
}
