/*
 * Converts the answer's "obj" into a HotelDetailDto while parsing; the same parser serves all
 * three detail queries, so callers read one shape through getHotelDetail.
 */
package com.almenex.home.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.base.HotelDetailDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser of the hotel-detail queries of the overseas / hour-room / night-room detail page
 * (/local/Hotel/QueryOverseaHotelDetail/, /local/hotel/QueryRentHotelDetails/, /local/hotel/queryhotel/):
 * the hotel with its rooms, read from "obj".
 */
public class HotelDetailResponse extends ResponseResult {
    private HotelDetailDto hotelDetail;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        hotelDetail = objAs(HotelDetailDto.class);
    }

    public HotelDetailDto getHotelDetail() {
        // Null until parseData has run.
        return hotelDetail;
    }
}
