/*
 * Reads what a self check-out needs to show. The base parse comes first, then obj is mapped to the
 * SelfCheckOutInfo returned by getInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.SelfCheckOutInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a self check-out needs to show ("obj").
 */
public class OutRoomInfoParser extends ResponseResult {

    private SelfCheckOutInfo info;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // objAs works on what super.parseData has prepared, so this line stays after that call.
        info = objAs(SelfCheckOutInfo.class);
    }

    public SelfCheckOutInfo getInfo() {
        return info;
    }
}
