/*
 * Reads the offers for topping up the stored-value card. The base parse runs first, then the list
 * becomes CardRechargePromotionInfo items for getPromotionList.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CardRechargePromotionInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offers for topping up the stored-value card ("list").
 */
public class CardPromotionResponse extends ResponseResult {

    private List<CardRechargePromotionInfo> promotionList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Like the other list readers, this mapping must follow super.parseData, because listAs
        // reads what the base has parsed.
        promotionList = listAs(CardRechargePromotionInfo.class);
    }

    public List<CardRechargePromotionInfo> getPromotionList() {
        return promotionList;
    }
}
