package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.HotelInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's usual hotels ("list").
 */
public class UsualHotelResponse extends ResponseResult {

    private List<HotelInfo> hotelList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        hotelList = listAs(HotelInfo.class);
    }

    public List<HotelInfo> getHotelList() {
        return hotelList;
    }
}
