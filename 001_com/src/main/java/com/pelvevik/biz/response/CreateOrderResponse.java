/*
 * Reads the order the server has just created. The shared parse runs, then obj is mapped to a
 * CreateOrderResult available from getCreateOrderResult.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CreateOrderResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The created order ("obj").
 */
public class CreateOrderResponse extends ResponseResult {

    private CreateOrderResult createOrderResult;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This comes after super.parseData because objAs uses the state the base has just parsed.
        createOrderResult = objAs(CreateOrderResult.class);
    }

    public CreateOrderResult getCreateOrderResult() {
        return createOrderResult;
    }
}
