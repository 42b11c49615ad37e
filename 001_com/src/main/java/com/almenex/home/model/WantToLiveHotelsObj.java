/*
 * Wraps a list of WantToLiveHotel under hotels, with a getter and setter that pass the list
 * reference through.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class WantToLiveHotelsObj implements Serializable {
    private List<WantToLiveHotel> hotels;

    public List<WantToLiveHotel> getHotels() {
        return hotels;
    }

    public void setHotels(List<WantToLiveHotel> hotels) {
        this.hotels = hotels;
    }
}
