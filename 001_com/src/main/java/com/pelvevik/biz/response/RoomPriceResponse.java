/*
 * Reads the list part of a room-price answer as RoomPrice items once the base class has parsed it,
 * for getRoomPrices.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.RoomPrice;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room prices ("list").
 */
public class RoomPriceResponse extends ResponseResult {

    private List<RoomPrice> roomPrices;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        roomPrices = listAs(RoomPrice.class);
    }

    public List<RoomPrice> getRoomPrices() {
        // Returns the parsed list itself, or null before parseData.
        return roomPrices;
    }
}
