/*
 * Reads a list of orders. After the shared parse, the list is mapped to OrderInfo items that
 * getOrders returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders ("list").
 */
public class OrderListResponse extends ResponseResult {

    private List<OrderInfo> orders;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // CheckInListRequest inherits this method, so changing this mapping changes what its
        // getOrders returns as well.
        orders = listAs(OrderInfo.class);
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }
}
