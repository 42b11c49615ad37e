/*
 * Reads the member's coupons. After the base class parses the answer, the list is mapped to
 * EcouponInfo items kept for getEcouponList.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.EcouponInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's coupons ("list").
 */
public class EcouponListParser extends ResponseResult {

    private List<EcouponInfo> ecouponList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Keeping this after super.parseData matters, because listAs reads the list the base class
        // parsed.
        ecouponList = listAs(EcouponInfo.class);
    }

    public List<EcouponInfo> getEcouponList() {
        return ecouponList;
    }
}
