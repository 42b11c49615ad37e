/*
 * After the base parse it reads the answer's "list" into PromotionInfo objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.PromotionInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion tickets ("list").
 */
public class PromotionResponse2 extends ResponseResult {

    private List<PromotionInfo> promotionList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        promotionList = listAs(PromotionInfo.class);
    }

    public List<PromotionInfo> getPromotionList() {
        return promotionList;
    }
}
