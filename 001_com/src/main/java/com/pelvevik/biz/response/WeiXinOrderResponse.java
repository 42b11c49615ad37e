/*
 * Parses the answer that starts a WeChat payment, reading the object part as an OrderPayWeixinInfo
 * after the base parse; WeixinOrderResponse inherits all of it unchanged.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderPayWeixinInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat payment to start ("obj").
 */
public class WeiXinOrderResponse extends ResponseResult {

    private OrderPayWeixinInfo weixinPayInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        weixinPayInfo = objAs(OrderPayWeixinInfo.class);
    }

    public OrderPayWeixinInfo getWeixinPayInfo() {
        // Null until parseData has run.
        return weixinPayInfo;
    }
}
