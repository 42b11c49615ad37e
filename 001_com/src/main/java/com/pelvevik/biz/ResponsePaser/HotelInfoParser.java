/*
 * After the base parse it reads "obj" into a HotelInfo; the getter returns null when obj is
 * missing or JSON null.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.HotelInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hotel ("obj").
 */
public class HotelInfoParser extends ResponseResult {

    private HotelInfo hotelInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        hotelInfo = objAs(HotelInfo.class);
    }

    public HotelInfo getHotelInfo() {
        return hotelInfo;
    }
}
