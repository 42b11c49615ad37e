/*
 * Reads the member's point entries from the list, plus the total and the gift shop address from
 * obj. All of it is filled after the shared parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.MemberPointDetail;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's points ("list"), the total (obj "TotalPoint") and the gift shop address (obj "GiftUrl").
 */
public class MemberPointResponse extends ResponseResult {

    private List<MemberPointDetail> pointDetails;
    private String totalPoint;
    private String giftUrl;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        pointDetails = listAs(MemberPointDetail.class);
        // The total is kept as text and falls back to "0" when obj or TotalPoint is missing. A
        // numeric value such as 1500 becomes "1500".
        totalPoint = objJson() != null ? objJson().optString("TotalPoint", "0") : "0";
        // The address is null when obj is missing. Otherwise optText reads GiftUrl from obj.
        giftUrl = objJson() != null ? optText(objJson(), "GiftUrl") : null;
    }

    public List<MemberPointDetail> getPointDetails() {
        return pointDetails;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public String getGiftUrl() {
        return giftUrl;
    }
}
