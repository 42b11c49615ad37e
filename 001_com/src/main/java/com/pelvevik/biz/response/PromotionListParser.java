/*
 * Parses a member's ticket answer: the base parse runs, then the list part becomes PromotionInfo
 * items, which getPromotionList returns without copying.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PromotionInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's promotion tickets ("list").
 */
public class PromotionListParser extends ResponseResult {

    private List<PromotionInfo> promotionList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        promotionList = listAs(PromotionInfo.class);
    }

    public List<PromotionInfo> getPromotionList() {
        // Null until parseData has set it.
        return promotionList;
    }
}
