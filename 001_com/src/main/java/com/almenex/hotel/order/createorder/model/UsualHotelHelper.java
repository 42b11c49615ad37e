/*
 * Holds one process-wide set of trimmed hotel IDs. setUsualHotels replaces the set, isUsualHotel
 * looks a hotel up in it, and clear empties it. Every method is synchronized on the class, so
 * writers and readers on different threads never overlap.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.entity.HotelInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the IDs of the signed-in member's usual hotels (the last answer of QueryUsualHotel), so that
 * hotel lists can mark them. Cleared at logout.
 */
public class UsualHotelHelper {

    /**
     * Static, so every caller in the process shares the same set until it is replaced or cleared.
     */
    private static final Set<String> usualHotelIds = new HashSet<String>();

    public static synchronized void setUsualHotels(List<HotelInfo> hotels) {
        // The set is cleared first, so each call replaces the old IDs instead of adding to them; a
        // null list leaves the set empty.
        usualHotelIds.clear();
        if (hotels != null) {
            for (HotelInfo hotel : hotels) {
                if (hotel != null && hotel.hotelID != null) {
                    // IDs are trimmed here and in isUsualHotel, so " 123 " stored and "123" asked
                    // still match; null hotels and null IDs are skipped.
                    usualHotelIds.add(hotel.hotelID.trim());
                }
            }
        }
    }

    public static synchronized boolean isUsualHotel(String hotelID) {
        return hotelID != null && usualHotelIds.contains(hotelID.trim());
    }

    public static synchronized void clear() {
        usualHotelIds.clear();
    }
}
