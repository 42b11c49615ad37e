/*
 * Reads the signed-in member's details. The base class parses first, then obj is mapped to the
 * GuestDetailInfo that getGuestDetail returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestDetailInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in member's details ("obj").
 */
public class GuestInfoResponse extends ResponseResult {

    private GuestDetailInfo guestDetail;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // GuestDetailParser's hasData checks this field, so whatever objAs yields here decides
        // that answer.
        guestDetail = objAs(GuestDetailInfo.class);
    }

    public GuestDetailInfo getGuestDetail() {
        return guestDetail;
    }
}
