/*
 * Reads the list part of a server answer as City items after the base class has parsed it, and
 * keeps them for getCities.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities with promotion rooms ("list").
 */
public class PromotionCityResponse extends ResponseResult {

    private List<City> cities;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        cities = listAs(City.class);
    }

    public List<City> getCities() {
        // Null before parseData; the getter hands out the list itself, not a copy.
        return cities;
    }
}
