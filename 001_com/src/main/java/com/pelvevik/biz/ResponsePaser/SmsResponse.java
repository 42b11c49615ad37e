/*
 * Reads from the server answer whether a text message went out, after the base class has parsed
 * the shared fields.
 */
package com.pelvevik.biz.ResponsePaser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the text message was sent (obj "IsSent").
 */
public class SmsResponse extends ResponseResult {

    private boolean sent;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // With no obj the result is false. If obj lacks IsSent, the overall success flag is used
        // instead, so {} on a successful answer gives true.
        sent = objJson() != null && objJson().optBoolean("IsSent", isSuccess());
    }

    public boolean isSent() {
        return sent;
    }
}
