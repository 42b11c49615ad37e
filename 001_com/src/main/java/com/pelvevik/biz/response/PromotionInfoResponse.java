/*
 * Reads the list part of a hotel-promotion answer as Promotions items, after the inherited parsing
 * step, and hands the same list to every caller of getPromotions.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.Promotions;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel promotions of /local/hotel/QueryPromotionInfo/ ("list"); PromotionFragment also shows
 * them from the kept copy.
 */
public class PromotionInfoResponse extends ResponseResult {

    private List<Promotions> promotions;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Runs after super.parseData, as in every response class here, so the inherited parsing is
        // done before the list is read.
        promotions = listAs(Promotions.class);
    }

    public List<Promotions> getPromotions() {
        return promotions;
    }
}
