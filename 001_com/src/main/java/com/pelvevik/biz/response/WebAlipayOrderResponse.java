/*
 * Parses a web-payment answer: the base parse runs first, then the object part is read as an
 * OrderPayWebAlipayInfo; UnionPayResponse reuses this parsing under its own name.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A payment on a web page (Alipay web, UnionPay web) ("obj").
 */
public class WebAlipayOrderResponse extends ResponseResult {

    private OrderPayWebAlipayInfo webAlipayInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        webAlipayInfo = objAs(OrderPayWebAlipayInfo.class);
    }

    public OrderPayWebAlipayInfo getWebAlipayInfo() {
        // Null until parseData has set it.
        return webAlipayInfo;
    }
}
