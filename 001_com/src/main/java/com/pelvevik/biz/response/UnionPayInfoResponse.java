/*
 * Parses the answer that starts a UnionPay payment: after the base parse, the object part is read
 * as a UnionPayInfoEntity for getUnionPayInfo.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.UnionPayInfoEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The UnionPay payment to start ("obj").
 */
public class UnionPayInfoResponse extends ResponseResult {

    private UnionPayInfoEntity unionPayInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        unionPayInfo = objAs(UnionPayInfoEntity.class);
    }

    public UnionPayInfoEntity getUnionPayInfo() {
        // Stays null until parseData runs, the only place it is set.
        return unionPayInfo;
    }
}
