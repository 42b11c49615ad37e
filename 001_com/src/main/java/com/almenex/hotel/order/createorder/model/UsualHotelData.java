/*
 * Reads two hotel lists out of the answer's obj while the answer is parsed, and keeps them for the
 * getters. Both lists are filled only by parseData, so the getters return null until a parse has
 * run.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The answer of /local/Guest/QueryRecommendHotelList/: the member's favourite hotels and the hotels stayed
 * at lately (members of "obj").
 */
public class UsualHotelData extends ResponseResult {

    private List<CollectHotel> collectionHotels;
    private List<CollectHotel> invokeHotels;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        // The base parse runs first, so this class only adds the two lists on top of what the base
        // reads.
        super.parseData(json);
        // Both lists use CollectHotel as their item type, under the obj keys shown.
        collectionHotels = objListAs("collectionHotels", CollectHotel.class);
        invokeHotels = objListAs("invokeHotels", CollectHotel.class);
    }

    public List<CollectHotel> getCollectionHotels() {
        return collectionHotels;
    }

    public List<CollectHotel> getInvokeHotels() {
        return invokeHotels;
    }
}
