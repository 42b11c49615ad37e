/*
 * Reads the member's own ways to pay: stored value, points and red bags. After the base parse, obj
 * is mapped to the InnerPayments that getInnerPayments returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InnerPayments;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's own means of payment: stored value, points, red bags ("obj").
 */
public class InnerPaymentsResponse extends ResponseResult {

    private InnerPayments innerPayments;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs reads what super.parseData has set, so this line has to follow it.
        innerPayments = objAs(InnerPayments.class);
    }

    public InnerPayments getInnerPayments() {
        return innerPayments;
    }
}
