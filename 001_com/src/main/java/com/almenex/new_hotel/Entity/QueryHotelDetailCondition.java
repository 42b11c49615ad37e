/*
 * A mutable, Serializable set of public fields, so it can be passed whole in an Intent or Bundle.
 * BaseNewHotelDetailActivity.readCondition fills most of it from extras and leaves guestPerRoom
 * and queryDataUrl null.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * What the hotel detail page is opened with ("queryCondition") and asks its rooms with: the hotel and city,
 * search type, stay dates and time zone, guests per room, the list's price and room state, the show pattern,
 * the extra hotel information and the room request's address and activity.
 */
public class QueryHotelDetailCondition implements Serializable {
    public String hotelId;
    public String cityCode;
    public String cityName;
    /**
     * An int, so it is 0 rather than null when never set.
     */
    public int sourceType;
    public String checkInDate;
    public String checkOutDate;
    public String timeZone;
    public String guestPerRoom;
    public String listPrice;
    public String listRoomStatus;
    public String hotelInfoExt;
    public String activityType;
    public String queryDataUrl;
    public HotelDetailTypeEntity hotelDetailShowPattern;
}
