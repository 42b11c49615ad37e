/*
 * Keeps the member's favourite cities as raw JSON text rather than as objects, taken from the list
 * after the shared parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's favourite cities as the JSON text the app keeps ("list").
 */
public class FavoriteCitysResponse extends ResponseResult {

    public String favoriteCitys;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // A missing list and a JSON null both give null. Otherwise the list's text is kept as it
        // is, for example "[...]".
        favoriteCitys = json.isNull(LIST) ? null : json.opt(LIST).toString();
    }
}
