/*
 * Turns a price answer into a ReceiveOrderInfo: parseData lets the base class do its own parsing
 * first, then reads the object part as that type for getReceiveOrderInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.ReceiveOrderInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The price of staying on ("obj").
 */
public class PriceResponse extends ResponseResult {

    private ReceiveOrderInfo receiveOrderInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        receiveOrderInfo = objAs(ReceiveOrderInfo.class);
    }

    public ReceiveOrderInfo getReceiveOrderInfo() {
        // Stays null until parseData runs, since no other code sets it.
        return receiveOrderInfo;
    }
}
