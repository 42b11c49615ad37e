/*
 * Reads the partner service addresses. After the shared parse, obj is mapped to an OauthURL that
 * getOauthUrl hands back.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OauthURL;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The addresses of the partner services ("obj").
 */
public class OauthUrlResponse extends ResponseResult {

    private OauthURL oauthUrl;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs reads data that super.parseData has just prepared, so the order of these calls
        // matters.
        oauthUrl = objAs(OauthURL.class);
    }

    public OauthURL getOauthUrl() {
        return oauthUrl;
    }
}
