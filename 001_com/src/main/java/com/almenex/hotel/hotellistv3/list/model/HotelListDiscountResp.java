/*
 * A base response whose obj payload carries the hotel list notice responses.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class HotelListDiscountResp extends BaseModel implements Serializable {
    public HotelListShortcutFilterDropListResponse obj;
}
