/*
 * Reads the member's breakfast tickets. After the base class parses, the list is mapped to
 * BreakfastInfo items and kept for getBreakfastList.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BreakfastInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's breakfast tickets ("list").
 */
public class BreakfastListParser extends ResponseResult {

    private List<BreakfastInfo> breakfastList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // listAs relies on the base parse above, so this mapping has to come after
        // super.parseData.
        breakfastList = listAs(BreakfastInfo.class);
    }

    public List<BreakfastInfo> getBreakfastList() {
        return breakfastList;
    }
}
