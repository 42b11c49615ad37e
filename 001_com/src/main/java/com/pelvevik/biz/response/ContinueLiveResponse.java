/*
 * Reads the prices for staying longer. After the shared parse, obj is mapped to a ReceiveOrderInfo
 * that getResult returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.ReceiveOrderInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prices of a longer stay ("obj").
 */
public class ContinueLiveResponse extends ResponseResult {

    private ReceiveOrderInfo result;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs reads data that super.parseData has set up, so this line has to follow that call.
        result = objAs(ReceiveOrderInfo.class);
    }

    public ReceiveOrderInfo getResult() {
        return result;
    }
}
