/*
 * Declares only the events and no logic. Implementers get the clicked notice or coupon object
 * itself. The two selection methods differ in shape: one receives a list of search dicts and the
 * other a single dict, and each gets a flag that says whether the conditions are being switched on
 * or off.
 */
package com.almenex.hotel.hotellistv3.list;

import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.hotellistv3.list.model.HotelListSearchDict;
import com.almenex.hotel.hotellistv3.list.model.NoticeItem;

import java.util.List;

/**
 * What the notice bar over the hotel list (CVHotelListHeader79New) tells the list: a notice or prepay coupon
 * was clicked, a notice's search conditions were switched on or off, a last-room or exclusive-price notice
 * with its countdown is shown.
 */
public interface HotelListCallback {
    void onNoticeClick(NoticeItem noticeItem);

    void onCouponConfirm(HotelListPrepayCoupon coupon);

    /**
     * The only event here that carries several search dicts; onLastRoomSelected and
     * onExclusiveSelected each get a single one.
     */
    void onActivitiesSelected(List<HotelListSearchDict> searchDicts, boolean isSelect);

    void onLastRoomSelected(HotelListSearchDict searchDict, boolean isSelect);

    void onLastRoomCountDown(NoticeItem noticeItem);

    void onExclusiveCountDown(NoticeItem noticeItem);

    void onExclusiveSelected(HotelListSearchDict searchDict, boolean isSelect);
}
