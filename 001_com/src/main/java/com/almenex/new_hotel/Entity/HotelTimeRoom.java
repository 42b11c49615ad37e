/*
 * A public-field holder: RoomNo is a string, and RoomFeatures is a list of texts that stays null
 * until set.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * A room the guest may pick when choosing a room after booking: its number and features.
 */
public class HotelTimeRoom implements Serializable {
    public String RoomNo;
    public List<String> RoomFeatures;
}
