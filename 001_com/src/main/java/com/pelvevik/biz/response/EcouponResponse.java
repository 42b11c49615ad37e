/*
 * Reads the coupon that can be used for a booking. The shared parse runs first, then obj is mapped
 * to a HotelEnabledEcoupon returned by getEnabledEcoupon.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelEnabledEcoupon;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon usable for a booking ("obj").
 */
public class EcouponResponse extends ResponseResult {

    private HotelEnabledEcoupon enabledEcoupon;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs depends on the base parse, so this line stays below super.parseData.
        enabledEcoupon = objAs(HotelEnabledEcoupon.class);
    }

    public HotelEnabledEcoupon getEnabledEcoupon() {
        return enabledEcoupon;
    }
}
