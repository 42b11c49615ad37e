/*
 * After the base parse it reads the answer's "list" into HourAlete objects, using fastjson through
 * listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.almenex.profile.model.HourAlete;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hour-room reminders ("list").
 */
public class HourAleteResponse extends ResponseResult {

    private List<HourAlete> hourAleteList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        hourAleteList = listAs(HourAlete.class);
    }

    public List<HourAlete> getHourAleteList() {
        return hourAleteList;
    }
}
