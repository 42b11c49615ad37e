/*
 * Two paths fill the same in-memory lists. parseData runs on a server answer, replaces the list
 * for the mode active at that moment, and stores the answer's obj in the private "city_data"
 * preferences. getCities loads lazily on first use: from those preferences, then (in TARS mode)
 * from the stored domestic list, and last from the bundled asset. Both paths keep text in the same
 * {"obj": {...}} shape, so parseList reads either one. byType filters a new list on every call.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The city dictionary and a small key/value store for the travel screens.
 * <p>
 * As a parser it takes the answer of /local/dict/GetCityData/ (or GetTARSCityData/ in
 * {@link #isYaGaoMode}): obj = {"TimeStamp": ..., "CityList": [City ...]}. ResultType 10000
 * means "the cached version is current" and changes nothing; any other success stores the
 * list, remembers TimeStamp as "cityCacheVersion" and raises {@link #dataChanged}.
 * <p>
 * The lists are split by {@code City.cityType}: 0 domestic, 1 international. Without a stored
 * list the bundled asset city.txt (same format) is used.
 */
public class CityDataManager extends ResponseResult {

    /** ResultType telling that the client's city version is current. */
    public static final int CODE_UNCHANGED = 10000;

    private static final String PREFS = "city_data";
    private static final String KEY_CITY_JSON = "city_list_json";
    private static final String KEY_TARS_CITY_JSON = "tars_city_list_json";
    private static final String ASSET = "city.txt";

    /** True while the TARS (YaGao) hotel search is active; selects the TARS city list. */
    public static volatile boolean isYaGaoMode;

    /** Raised when a new city list was stored; the home screen clears it with resetDataChanged. */
    public static volatile boolean dataChanged;

    private static List<City> cities;
    private static List<City> tarsCities;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // An error answer or code 10000 leaves the list, the version and dataChanged untouched.
        if (!isSuccess() || getCode() == CODE_UNCHANGED)
            return;
        JSONObject obj = objJson();
        // An answer without a CityList array keeps the current list rather than emptying it.
        if (obj == null || obj.optJSONArray("CityList") == null)
            return;
        List<City> list = readListAs(obj, "CityList", City.class);
        // Gives server lists the same cleanup as lists read through parseList, so both sources
        // look alike.
        normalize(list);
        // The mode is read once, so the list, the stored text and the key all go to the same mode
        // even if isYaGaoMode changes meanwhile.
        boolean tars = isYaGaoMode;
        // Wrapping as {"obj": obj} gives the shape that load and parseList expect.
        String text = new JSONObject().put("obj", obj).toString();
        // Locks on the class like the static synchronized getCities, so this swap and that lazy
        // load do not interleave.
        synchronized (CityDataManager.class) {
            if (tars)
                tarsCities = list;
            else
                cities = list;
        }
        putString(tars ? KEY_TARS_CITY_JSON : KEY_CITY_JSON, text);
        // Without a TimeStamp, the earlier cityCacheVersion stays.
        String timeStamp = optText(obj, "TimeStamp");
        if (timeStamp != null)
            PreferenceUtils.putString("cityCacheVersion", timeStamp);
        // Raised only after the list and its text are stored.
        dataChanged = true;
    }

    /** Clears {@link #dataChanged}. */
    public static void resetDataChanged() {
        dataChanged = false;
    }

    /** All cities of the current mode (domestic and international), never null. */
    public static synchronized List<City> getCities() {
        List<City> list = isYaGaoMode ? tarsCities : cities;
        if (list == null) {
            // The loaded list, even an empty one, is cached for the mode, so later calls skip the
            // preferences and the asset.
            list = load(isYaGaoMode);
            if (isYaGaoMode)
                tarsCities = list;
            else
                cities = list;
        }
        return list;
    }

    /** The domestic cities (cityType 0) of the current mode. */
    public static List<City> getCityList() {
        return byType(0);
    }

    /** The international cities (cityType 1) of the current mode. */
    public static List<City> getInternationalCityList() {
        return byType(1);
    }

    private static List<City> byType(int type) {
        List<City> result = new ArrayList<City>();
        for (City city : getCities()) {
            // Cities whose cityType is neither 0 nor 1 appear in neither list; null entries are
            // skipped.
            if (city != null && city.cityType == type)
                result.add(city);
        }
        return result;
    }

    private static List<City> load(boolean tars) {
        String text = getString(tars ? KEY_TARS_CITY_JSON : KEY_CITY_JSON, null);
        // In TARS mode without a stored TARS list, the stored domestic list is used before the
        // asset.
        if (text == null && tars)
            text = getString(KEY_CITY_JSON, null);
        if (text == null)
            text = readAsset();
        List<City> list = parseList(text);
        // Missing or unreadable text ends as an empty list. getCities caches it, so nothing is
        // read again until parseData replaces the field.
        if (list == null)
            list = new ArrayList<City>();
        return list;
    }

    static List<City> parseList(String text) {
        if (text == null)
            return null;
        try {
            JSONObject obj = new JSONObject(text).optJSONObject("obj");
            JSONArray array = obj != null ? obj.optJSONArray("CityList") : null;
            if (array == null)
                return null;
            // fastjson maps each element to City; any failure in parsing makes the method return
            // null.
            List<City> list = JSON.parseArray(array.toString(), City.class);
            normalize(list);
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static void normalize(List<City> list) {
        if (list == null)
            return;
        for (City city : list) {
            if (city == null)
                continue;
            // Example: cityGroup "b" becomes "B".
            if (city.cityGroup != null)
                city.cityGroup = city.cityGroup.toUpperCase();
            if (city.showText == null)
                city.showText = city.cityName;
        }
    }

    private static String readAsset() {
        Context context = MyApplication.getInstance();
        if (context == null)
            return null;
        try {
            // readAll closes the asset stream, and the bytes are decoded as UTF-8.
            return new String(ByteUtil.readAll(context.getAssets().open(ASSET)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        Context context = MyApplication.getInstance();
        // null before the application instance exists; getString then returns def and putString
        // does nothing.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A text of the travel store, or def when absent. */
    public static String getString(String key, String def) {
        SharedPreferences prefs = prefs();
        return prefs == null ? def : prefs.getString(key, def);
    }

    /** Stores a text in the travel store; null removes the key. */
    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null)
            return;
        if (value == null)
            prefs.edit().remove(key).apply();
        else
            prefs.edit().putString(key, value).apply();
    }
}
