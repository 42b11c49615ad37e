/*
 * Reads the ways an order can be split across payments. After the base parse, obj is mapped to a
 * PayMethodInfo returned by getPayMethodInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PayMethodInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ways an order can be paid in parts ("obj").
 */
public class MixPayInfoResponse extends ResponseResult {

    private PayMethodInfo payMethodInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This line must follow super.parseData, because objAs works on the obj the base has just
        // parsed.
        payMethodInfo = objAs(PayMethodInfo.class);
    }

    public PayMethodInfo getPayMethodInfo() {
        return payMethodInfo;
    }
}
