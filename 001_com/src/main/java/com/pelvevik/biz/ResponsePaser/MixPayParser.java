/*
 * Overrides parseData to put obj, read as a MixPayResult, into data, and overrides getData to
 * return it with that type.
 */
package com.pelvevik.biz.ResponsePaser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a mixed payment (/local/Pay/CommonMixPay/, /local/pay/OrderMixPay/): its "obj"
 * read as {@link MixPayResult}, through getData().
 */
public class MixPayParser extends ResponseResult {

    /** What the pay center made of the payment: the order it created (its id, "OrderInfo"). */
    public static class MixPayResult {
        public String OrderInfo;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This replaces whatever the base parse put into data, including a converted type the
        // caller passed to the sender.
        data = objAs(MixPayResult.class);
    }

    @Override
    public MixPayResult getData() {
        // Null when obj was missing, or when something else later replaced data through setData.
        return data instanceof MixPayResult ? (MixPayResult) data : null;
    }
}
