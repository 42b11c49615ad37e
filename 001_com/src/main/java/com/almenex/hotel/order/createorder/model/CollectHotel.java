/*
 * Serializable summary of one hotel: id, name, address, city name and id, image URL, and an
 * overseas flag.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class CollectHotel implements Serializable {
    public String HotelId;
    public String HotelName;
    public String Address;
    public String CityName;
    public String ImgUrl;
    public boolean IsOverseaHotel;
    public String CityID;
}
