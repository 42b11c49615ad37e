/*
 * After the base parse it takes the text of obj's Route member; route is null when obj, or Route
 * inside it, is missing or JSON null.
 */
package com.pelvevik.biz.ResponsePaser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A route turned into the app's form (obj "Route").
 */
public class ConvertRouteResponse extends ResponseResult {

    private String route;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        route = objJson() != null ? optText(objJson(), "Route") : null;
    }

    public String getRoute() {
        return route;
    }
}
