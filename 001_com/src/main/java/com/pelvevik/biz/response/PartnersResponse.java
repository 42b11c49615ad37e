/*
 * Parses a partner-services answer through the shared ResponseResult steps, then reads its object
 * part as a PartnersInfo that callers get from getPartnersInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PartnersInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The partner services ("obj").
 */
public class PartnersResponse extends ResponseResult {

    private PartnersInfo partnersInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        partnersInfo = objAs(PartnersInfo.class);
    }

    public PartnersInfo getPartnersInfo() {
        // Null until parseData has run, the only place the field is set.
        return partnersInfo;
    }
}
