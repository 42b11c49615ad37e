/*
 * Extends the shared response parser: after the base fields, the data under OBJ gives the key
 * either as its Key field or as a bare string.
 */
package com.almenex.htrip.bean;

import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the phone door key request: the key the door lock takes ("obj"), or the message
 * why there is none.
 */
public class LockKeyResult extends ResponseResult {

    private String key;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        Object obj = json.opt(OBJ);
        // Any other shape, or no data at all, leaves key null, which is also what a result built
        // for an error holds.
        if (obj instanceof JSONObject) {
            key = ((JSONObject) obj).optString("Key", null);
        } else if (obj instanceof String) {
            key = (String) obj;
        }
    }

    public String getKey() {
        return key;
    }
}
