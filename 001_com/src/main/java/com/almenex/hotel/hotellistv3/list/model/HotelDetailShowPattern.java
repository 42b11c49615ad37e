/*
 * Stores four integer codes, one each for the image, basic, room and extra parts of a hotel detail
 * view, each kept and read through a plain getter and setter. Nothing here checks or interprets
 * the codes, so any int is accepted and the default is 0.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

public class HotelDetailShowPattern implements Serializable {

    /**
     * Field names start with a capital letter, so each setter assigns them without this.
     */
    private int ImageInfoType;
    private int BasicInfoType;
    private int RoomInfoType;
    private int ExtraInfoType;

    public int getImageInfoType() {
        return ImageInfoType;
    }

    public void setImageInfoType(int imageInfoType) {
        ImageInfoType = imageInfoType;
    }

    public int getBasicInfoType() {
        return BasicInfoType;
    }

    public void setBasicInfoType(int basicInfoType) {
        BasicInfoType = basicInfoType;
    }

    public int getRoomInfoType() {
        return RoomInfoType;
    }

    public void setRoomInfoType(int roomInfoType) {
        RoomInfoType = roomInfoType;
    }

    public int getExtraInfoType() {
        return ExtraInfoType;
    }

    public void setExtraInfoType(int extraInfoType) {
        ExtraInfoType = extraInfoType;
    }
}
