/*
 * Wraps a public list of hotel ID strings in a serializable object.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

public class HotelFavoredIds implements Serializable {
    
    public List<String> hotelIds;
}
