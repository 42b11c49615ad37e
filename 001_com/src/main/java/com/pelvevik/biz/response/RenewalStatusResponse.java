/*
 * Reduces a renewal answer to one flag, read from the object part after the base parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the stay was extended (obj "IsRenewalSucceeded").
 */
public class RenewalStatusResponse extends ResponseResult {

    private boolean renewalSucceeded;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // False when there is no object part; optBoolean also gives false when the key is missing
        // or holds no boolean value.
        renewalSucceeded = objJson() != null && objJson().optBoolean("IsRenewalSucceeded");
    }

    public boolean isRenewalSucceeded() {
        return renewalSucceeded;
    }
}
