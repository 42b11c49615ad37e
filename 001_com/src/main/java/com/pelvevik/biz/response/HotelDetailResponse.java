/*
 * Reads one hotel's details. After the shared parse, obj is mapped to a HotelDetailInfo that
 * getHotelDetail hands back.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelDetailInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hotel's details ("obj").
 */
public class HotelDetailResponse extends ResponseResult {

    private HotelDetailInfo hotelDetail;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs uses the state left by super.parseData, so the two calls must stay in this order.
        hotelDetail = objAs(HotelDetailInfo.class);
    }

    public HotelDetailInfo getHotelDetail() {
        return hotelDetail;
    }
}
