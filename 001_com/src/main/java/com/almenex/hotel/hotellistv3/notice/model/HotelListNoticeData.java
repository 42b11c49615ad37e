/*
 * Serializable wrapper that holds every discount notice shown on the hotel list.
 */
package com.almenex.hotel.hotellistv3.notice.model;

import java.io.Serializable;
import java.util.List;

public class HotelListNoticeData implements Serializable{

    //酒店列表所有优惠公告
    public List<DiscountNoticeData> hotelListNoticesResponses;

}
