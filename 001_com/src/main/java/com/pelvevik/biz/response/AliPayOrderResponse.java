/*
 * Reads the details needed to start an Alipay payment. The shared parse runs first, then obj is
 * mapped to the OrderPayInfo returned by getOrderPayInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderPayInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Alipay payment to start ("obj").
 */
public class AliPayOrderResponse extends ResponseResult {

    private OrderPayInfo orderPayInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Alipay payments go through the OrderPayInfo mapping. The base class's fields are already
        // set when this line runs.
        orderPayInfo = objAs(OrderPayInfo.class);
    }

    public OrderPayInfo getOrderPayInfo() {
        return orderPayInfo;
    }
}
