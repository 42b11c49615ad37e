/*
 * Reads the home page data: weather, events and banners. After the base parse, obj is mapped to a
 * FrontPageInfo that getFrontPageInfo returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.FrontPageInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page's weather, events and banners ("obj").
 */
public class FrontPageInfoResponse extends ResponseResult {

    private FrontPageInfo frontPageInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // The mapping relies on what super.parseData has prepared, so it must not move above that
        // call.
        frontPageInfo = objAs(FrontPageInfo.class);
    }

    public FrontPageInfo getFrontPageInfo() {
        return frontPageInfo;
    }
}
