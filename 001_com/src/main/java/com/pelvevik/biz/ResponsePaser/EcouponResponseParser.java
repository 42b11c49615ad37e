/*
 * After the base parse it reads the answer's "list" into EcouponInfo objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.EcouponInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupons for a booking ("list").
 */
public class EcouponResponseParser extends ResponseResult {

    private List<EcouponInfo> couponList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        couponList = listAs(EcouponInfo.class);
    }

    public List<EcouponInfo> getCouponList() {
        return couponList;
    }
}
