/*
 * Turns the answer's "obj" into a HotelMessageEntity while parsing and hands it out through
 * getHotelMessageEntity.
 */
package com.almenex.home.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.entity.HotelMessageEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of /local/Hotel/GetHotelDesc/: the hotel's description, facilities and services, read
 * from "obj".
 */
public class HotelDescResponse extends ResponseResult {
    private HotelMessageEntity hotelMessageEntity;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        hotelMessageEntity = objAs(HotelMessageEntity.class);
    }

    public HotelMessageEntity getHotelMessageEntity() {
        // Returns whatever parseData stored; before parsing it is null.
        return hotelMessageEntity;
    }
}
