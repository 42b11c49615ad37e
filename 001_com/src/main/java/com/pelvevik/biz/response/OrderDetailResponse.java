/*
 * Reads an order from obj. The base parse runs first, then obj is mapped to the OrderInfo returned
 * by getOrderInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order the server answers in "obj".
 */
public class OrderDetailResponse extends ResponseResult {

    private OrderInfo orderInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // AddOrderResult and OrderInfoResponse inherit this line, so changing the mapping changes
        // what all of them return.
        orderInfo = objAs(OrderInfo.class);
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
