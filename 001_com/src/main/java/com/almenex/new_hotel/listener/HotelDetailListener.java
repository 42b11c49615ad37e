/*
 * Implemented by the detail page so the information views can report events upward without holding
 * the page itself; each method is a one-way notification with no return value.
 */
package com.almenex.new_hotel.listener;

import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;

/**
 * What the information part of the hotel detail (HotelDetailMsgView, HotelDetailLandMsgView) tells the page:
 * the basic information came, the phone was clicked, "see rooms" was clicked, where the head ends.
 */
public interface HotelDetailListener {
    void onHotelBasicInfo(HotelBasicInfo info);

    void onPhoneClick(String phone);

    void onScrollToRoomList();

    void onHeadImageMeasured(int headbgHeight);
}
