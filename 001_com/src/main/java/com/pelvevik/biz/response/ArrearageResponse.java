/*
 * Reads the member's unpaid total. The base parse comes first, then obj becomes a
 * GetReceiveTotalArrearageResult, and screens read it through getArrearage.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GetReceiveTotalArrearageResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's unpaid total ("obj").
 */
public class ArrearageResponse extends ResponseResult {

    private GetReceiveTotalArrearageResult arrearage;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // The order matters: objAs reads what super.parseData has just prepared, so it must stay
        // after that call.
        arrearage = objAs(GetReceiveTotalArrearageResult.class);
    }

    public GetReceiveTotalArrearageResult getArrearage() {
        return arrearage;
    }
}
