/*
 * Holds the list of discount notice entries returned for the hotel list shortcut filter drop-down.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.almenex.hotel.hotellistv3.notice.model.DiscountNoticeData;

import java.io.Serializable;
import java.util.List;

public class HotelListShortcutFilterDropListResponse implements Serializable {

    public List<DiscountNoticeData> hotelListNoticesResponses;
}
