/*
 * Parses the city list answer and keeps it in two places: a static field for this process and JSON
 * in the preferences under KEY_CITIES. parseData replaces both only when the answer's list is
 * non-empty. getCities reads the field and falls back once to the saved JSON, so after the first
 * answer or read the in-memory copy is what the picker gets.
 */
package com.almenex.hwallet.model;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;
import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities (with their districts) of the address picker (ChooseAddressActivity), from
 * /local/Dict/QueryCitysCountiesWithKeyWord/: the answer's list is kept on the device, so the
 * picker shows the last list when the app starts again or the server fails.
 */
public class CityDataProvider extends ResponseResult {

    static final String KEY_CITIES = "cityAllAddressList";

    private static List<City> cities;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        List<City> list = listAs(City.class);
        // An empty answer leaves the previous list in memory and on the device, so an empty reply
        // never blanks the picker.
        if (!list.isEmpty()) {
            cities = list;
            PreferenceUtils.putString(KEY_CITIES, JSON.toJSONString(list));
        }
    }

    /** The last list of cities (from the device when none was loaded since start); never null. */
    public static synchronized List<City> getCities() {
        if (cities == null) {
            String saved = PreferenceUtils.getString(KEY_CITIES, null);
            List<City> list = saved == null ? null : JSON.parseArray(saved, City.class);
            cities = list != null ? list : new ArrayList<City>();
        }
        return cities;
    }
}
