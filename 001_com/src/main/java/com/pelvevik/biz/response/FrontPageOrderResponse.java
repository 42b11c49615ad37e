/*
 * Reads the current stays shown on the home page. The shared parse runs, then the list becomes
 * OrderSummary items handed back by getOrders.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderSummary;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current stays shown on the home page ("list").
 */
public class FrontPageOrderResponse extends ResponseResult {

    private List<OrderSummary> orders;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // listAs works on the list the base class has parsed, so this line follows
        // super.parseData.
        orders = listAs(OrderSummary.class);
    }

    public List<OrderSummary> getOrders() {
        return orders;
    }
}
