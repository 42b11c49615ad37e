/*
 * Reads the order that follows the current stay. After the base parse, obj is mapped to a
 * FutureOrderInfo that getFutureOrderInfo returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.FutureOrderInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order that follows the current stay ("obj").
 */
public class FutureOrderResponse extends ResponseResult {

    private FutureOrderInfo futureOrderInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This line must stay after super.parseData, because objAs reads the obj the base class
        // has just parsed.
        futureOrderInfo = objAs(FutureOrderInfo.class);
    }

    public FutureOrderInfo getFutureOrderInfo() {
        return futureOrderInfo;
    }
}
