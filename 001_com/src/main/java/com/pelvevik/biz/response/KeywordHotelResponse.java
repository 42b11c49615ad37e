/*
 * Reads the hotels whose names match a keyword. After the shared parse, the list is mapped to
 * HotelInfoByKeyword items returned by getHotelList.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelInfoByKeyword;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotels whose names match a keyword ("list").
 */
public class KeywordHotelResponse extends ResponseResult {

    private List<HotelInfoByKeyword> hotelList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // listAs depends on the base parse having run, so this mapping comes after
        // super.parseData.
        hotelList = listAs(HotelInfoByKeyword.class);
    }

    public List<HotelInfoByKeyword> getHotelList() {
        return hotelList;
    }
}
