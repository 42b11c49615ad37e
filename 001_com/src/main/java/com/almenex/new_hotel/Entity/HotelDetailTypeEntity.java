/*
 * Four ints, one per area of the detail page. Two constructors exist: one builds the object empty
 * (all 0), the other sets every kind at once.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * How the hotel detail page shows a hotel (from the list's hotelDetailShowPattern): the kinds of its picture,
 * basic information (2: high star), room and extra parts; 0 when not given.
 */
public class HotelDetailTypeEntity implements Serializable {
    /**
     * Capitalised public fields that callers read and write directly.
     */
    public int ImageInfoType;
    public int BasicInfoType;
    public int RoomInfoType;
    public int ExtraInfoType;

    public HotelDetailTypeEntity() {
    }

    public HotelDetailTypeEntity(int ImageInfoType, int BasicInfoType, int RoomInfoType, int ExtraInfoType) {
        this.ImageInfoType = ImageInfoType;
        this.BasicInfoType = BasicInfoType;
        this.RoomInfoType = RoomInfoType;
        this.ExtraInfoType = ExtraInfoType;
    }
}
