/*
 * Holds one entry of a hotel list, pairing a hotel, an advertising object and an int type. All
 * three are set in the constructor and can be replaced later through the setters.
 */
package com.almenex.hotel.hotellistv2.model;

import com.pelvevik.entity.HotelInfo;
import com.almenex.hotel.model.HotelListAdvertising;

import java.io.Serializable;

public class HotelListCommonItemData implements Serializable {
    /**
     * 封装酒店信息、广告对象
     */
    private HotelInfo hotelInfo;
    private HotelListAdvertising advertising;

    /**
     * Stored exactly as given. This class does not read it, so what each value means is decided by
     * the code that builds and consumes these items.
     */
    private int type;

    public HotelListCommonItemData(HotelInfo hotelInfo, HotelListAdvertising advertising, int type) {
        this.hotelInfo = hotelInfo;
        this.advertising = advertising;
        this.type = type;
    }

    public HotelInfo getHotelInfo() {
        return hotelInfo;
    }

    public void setHotelInfo(HotelInfo hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    public HotelListAdvertising getAdvertising() {
        return advertising;
    }

    public void setAdvertising(HotelListAdvertising advertising) {
        this.advertising = advertising;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
