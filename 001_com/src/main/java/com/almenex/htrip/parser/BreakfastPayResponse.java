/*
 * Extends ResponseResult so that, after the base parsing, the content is also read as an
 * HtripBreakfastPayInfo and kept for getPayInfo.
 */
package com.almenex.htrip.parser;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.htrip.model.HtripBreakfastPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a breakfast purchase: how the bought breakfast is paid ("obj").
 */
public class BreakfastPayResponse extends ResponseResult {

    private HtripBreakfastPayInfo payInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Read once per response; getPayInfo returns null until parseData has run.
        payInfo = objAs(HtripBreakfastPayInfo.class);
    }

    public HtripBreakfastPayInfo getPayInfo() {
        return payInfo;
    }
}
