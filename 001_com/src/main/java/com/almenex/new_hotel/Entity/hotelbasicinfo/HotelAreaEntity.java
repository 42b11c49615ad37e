/*
 * Three public fields with no methods or checks. Distance is an int, so it holds only whole units.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import java.io.Serializable;

/**
 * A business area near a hotel: its name, the distance to it and its rank.
 */
public class HotelAreaEntity implements Serializable {
    public String Name;
    public int Distance;    // 米
    public int Rank;
}
