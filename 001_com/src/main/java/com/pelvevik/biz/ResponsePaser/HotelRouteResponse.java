/*
 * After the base parse it reads the answer's "list" into HotelRoute objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.HotelRoute;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ways to a hotel ("list").
 */
public class HotelRouteResponse extends ResponseResult {

    private List<HotelRoute> routeList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        routeList = listAs(HotelRoute.class);
    }

    public List<HotelRoute> getRouteList() {
        return routeList;
    }
}
