/*
 * Reads the member's usual hotels from the list and, when the answer succeeded, passes them on to
 * UsualHotelHelper.
 */
package com.pelvevik.biz.ResponsePaser;

import com.almenex.hotel.order.createorder.model.UsualHotelHelper;
import com.pelvevik.entity.HotelInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's usual hotels ("list"); UsualHotelHelper keeps their IDs for the hotel lists.
 */
public class UsualHotelResponse extends ResponseResult {

    private List<HotelInfo> hotelList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        hotelList = listAs(HotelInfo.class);
        // A failed answer never reaches the helper, so whatever it already holds stays untouched.
        // Only a successful answer hands over the new list.
        if (isSuccess())
            UsualHotelHelper.setUsualHotels(hotelList);
    }

    public List<HotelInfo> getHotelList() {
        return hotelList;
    }
}
