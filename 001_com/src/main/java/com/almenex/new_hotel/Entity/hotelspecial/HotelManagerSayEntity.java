/*
 * Serializable manager note made of a head image URL, a name and the message content.
 */
package com.almenex.new_hotel.Entity.hotelspecial;

import java.io.Serializable;

public class HotelManagerSayEntity implements Serializable {

    public String ManagerHeadUrl;
    public String ManagerName;
    public String Content;

}
