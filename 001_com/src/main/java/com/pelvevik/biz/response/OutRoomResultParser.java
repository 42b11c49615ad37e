/*
 * Reads the result of a self check-out. After the shared parse, obj is mapped to a
 * SelfCheckOutResult that getResult returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.SelfCheckOutResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a self check-out ("obj").
 */
public class OutRoomResultParser extends ResponseResult {

    private SelfCheckOutResult result;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This mapping must follow super.parseData, because objAs reads the obj the base class has
        // just parsed.
        result = objAs(SelfCheckOutResult.class);
    }

    public SelfCheckOutResult getResult() {
        return result;
    }
}
