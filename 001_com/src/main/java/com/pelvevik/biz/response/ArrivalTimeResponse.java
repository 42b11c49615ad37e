/*
 * Reads the arrival times a guest may pick. The shared parse comes first, then the list is mapped
 * to ArrivalTime items that getTimeList returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.ArrivalTime;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arrival times a guest can choose ("list").
 */
public class ArrivalTimeResponse extends ResponseResult {

    private List<ArrivalTime> timeList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This line depends on super.parseData having run, because listAs reads the list the base
        // class has parsed.
        timeList = listAs(ArrivalTime.class);
    }

    public List<ArrivalTime> getTimeList() {
        return timeList;
    }
}
