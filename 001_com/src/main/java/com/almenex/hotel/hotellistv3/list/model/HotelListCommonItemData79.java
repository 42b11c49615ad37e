/*
 * Wraps one entry of the hotel list, tagged by an integer type: either a hotel with its optional
 * advertising, or a list of first-slot advertisements. The two constructors fill separate fields,
 * so whichever fields a constructor leaves out stay null until a setter fills them.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.almenex.hotel.model.HotelListAdvertising;
import com.almenex.new_hotel.Entity.HotelListAdvertisement;

import java.io.Serializable;
import java.util.List;

public class HotelListCommonItemData79 implements Serializable {
    private HotelInfo79 hotelInfo;
    private HotelListAdvertising advertising;
    private int type;

    //首坑广告
    private List<HotelListAdvertisement> firstADList;


    /**
     * Builds a hotel entry; firstADList stays null.
     */
    public HotelListCommonItemData79(HotelInfo79 hotelInfo, HotelListAdvertising advertising, int type) {
        this.hotelInfo = hotelInfo;
        this.advertising = advertising;
        this.type = type;
    }

    /**
     * Builds an ad-list entry; hotelInfo and advertising stay null, so code reading this form must
     * go by type and not expect a hotel.
     */
    public HotelListCommonItemData79(List<HotelListAdvertisement> firstADList, int type) {
        this.firstADList = firstADList;
        this.type = type;
    }

    public HotelInfo79 getHotelInfo() {
        return hotelInfo;
    }

    public void setHotelInfo(HotelInfo79 hotelInfo) {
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

    public List<HotelListAdvertisement> getFirstADList() {
        return firstADList;
    }

    public void setFirstADList(List<HotelListAdvertisement> firstADList) {
        this.firstADList = firstADList;
    }
}
