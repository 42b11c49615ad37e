/*
 * A serializable pair of advert lists for the hotel list: ADList of HotelListAdvertising entries
 * and a list of HotelListAdvertisement items for the top of the list. The getters return the
 * stored lists as they are, so both are null until set.
 */
package com.almenex.hotel.model;

import com.almenex.new_hotel.Entity.HotelListAdvertisement;

import java.io.Serializable;
import java.util.List;

public class HotelListAdvertisingList implements Serializable {
    /**
     * 广告列表
     */
    private List<HotelListAdvertising> ADList;
    /**
     * 酒店列表顶部广告
     */
    private List<HotelListAdvertisement> hotelListFirstAdvertisements;

    public List<HotelListAdvertising> getADList() {
        return ADList;
    }

    public void setADList(List<HotelListAdvertising> ADList) {
        this.ADList = ADList;
    }

    public List<HotelListAdvertisement> getHotelListFirstAdvertisements() {
        return hotelListFirstAdvertisements;
    }

    public void setHotelListFirstAdvertisements(List<HotelListAdvertisement> hotelListFirstAdvertisements) {
        this.hotelListFirstAdvertisements = hotelListFirstAdvertisements;
    }
}
