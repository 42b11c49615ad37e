/*
 * Wraps the list of notice items for the hotel list. The accessors are named HotelListNoticeItems
 * but the backing field is DetailLists, so mapping by field and mapping by accessor see different
 * names.
 */
package com.almenex.hotel.hotellistv2.model;

import java.io.Serializable;
import java.util.List;

public class HotelListNoticeData implements Serializable {
    private List<HotelListNoticeItem> DetailLists;

    public List<HotelListNoticeItem> getHotelListNoticeItems() {
        return DetailLists;
    }

    public void setHotelListNoticeItems(List<HotelListNoticeItem> hotelListNoticeItems) {
        DetailLists = hotelListNoticeItems;
    }
}
