/*
 * Parses a top-up offer answer: after the base class parses it, the list part is read as
 * CardRechargePromotionInfo items, and getPromotions returns that list itself.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CardRechargePromotionInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The top-up offers ("list"); PromotionFragment also shows them from the kept copy.
 */
public class PromotionResponse extends ResponseResult {

    private List<CardRechargePromotionInfo> promotions;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Set only here, so getPromotions gives null when called before parsing.
        promotions = listAs(CardRechargePromotionInfo.class);
    }

    public List<CardRechargePromotionInfo> getPromotions() {
        return promotions;
    }
}
