/*
 * Reads and writes plain preferences for one search type at a time: the history under KEY_HISTORY
 * plus the type, and the last searched city under a key shared by every type except 10. The city
 * lists come from QueryCityPresenter's cache, so validity checks and defaults change once a list
 * has been loaded for the type. Nothing here sends a request.
 */
package com.almenex.hotel.querycity;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.almenex.model.city.CityDataListInfo;
import com.almenex.model.city.CityInfo;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities a city picker and the search page offer for one search type (filterType: 0 hotels,
 * 3 hour rooms, 10 long-rent apartments ...): the picked cities of each type (history, newest
 * first, kept as {"cityInfos": [...]} under {@link #getHistoryKey(int)}), the hot cities of a
 * list, the last searched city, the located city, and whether a city is offered for a type (in
 * the type's city list that {@link QueryCityPresenter} loaded last).
 */
public class CityDataFilter {

    /** How many picked cities the history keeps. */
    static final int MAX_HISTORY = 10;
    /**
     * Differs from CityControl's prefix, so the older picker's history is kept apart from this
     * one.
     */
    static final String KEY_HISTORY = "historyCityNew_";
    static final String KEY_LAST_CITY = CityInfo.PREF_LAST_CITY;
    static final String KEY_LAST_APARTMENT_CITY = "lastSearchCityApartmentLongNew";
    static final String GROUP_HOT = "热门";

    private final Context context;

    public CityDataFilter(Context context) {
        this.context = context;
    }

    /** The preference the picked cities of the search type are kept under. */
    public String getHistoryKey(int filterType) {
        return KEY_HISTORY + filterType;
    }

    private List<CityInfo> getHistoryCities(int filterType) {
        // A missing or unreadable entry gives an empty list, so callers can add to it at once.
        JSONObject history = JsonUtil.parseObject(PreferenceUtils.getString(getHistoryKey(filterType), null));
        List<CityInfo> cities = history == null ? null : JsonUtil.fromJsonList(history.getString("cityInfos"), CityInfo.class);
        return cities == null ? new ArrayList<CityInfo>() : cities;
    }

    /** Puts the city first in the history of the search type (once; the oldest drop out). */
    public void saveHistoryCity(CityInfo city, int filterType) {
        // A city with neither name is not kept.
        if (city == null || (TextUtils.isEmpty(city.getCityName()) && TextUtils.isEmpty(city.getCityNameEn()))) {
            return;
        }
        List<CityInfo> cities = getHistoryCities(filterType);
        // Walks backwards so that removing index i never skips the next entry. Null entries go
        // too, and a match needs the same city type and exactly equal names in both languages.
        for (int i = cities.size() - 1; i >= 0; i--) {
            CityInfo kept = cities.get(i);
            if (kept == null || (kept.getCityType() == city.getCityType()
                    && TextUtils.equals(kept.getCityName(), city.getCityName())
                    && TextUtils.equals(kept.getCityNameEn(), city.getCityNameEn()))) {
                cities.remove(i);
            }
        }
        // The city goes first; for example history X, Y and a new pick of Y gives Y, X.
        cities.add(0, city);
        while (cities.size() > MAX_HISTORY) {
            cities.remove(cities.size() - 1);
        }
        JSONObject history = new JSONObject();
        // Stored as {"cityInfos": [...]}, the key getHistoryCities reads back.
        history.put("cityInfos", cities);
        PreferenceUtils.putString(getHistoryKey(filterType), history.toJSONString());
    }

    public void clearHistory(int filterType) {
        PreferenceUtils.remove(getHistoryKey(filterType));
    }

    /** The hot cities (group "热门") of the list in China (cityType 0) or abroad (1). */
    public List<CityInfo> getHotCities(int cityType, CityDataListInfo cityData) {
        List<CityInfo> hot = new ArrayList<>();
        if (cityData == null) {
            return hot;
        }
        // Any cityType other than 1 reads the domestic list.
        List<CityInfo> cities = cityType == 1 ? cityData.getOversea() : cityData.getDomestic();
        if (cities != null) {
            for (CityInfo city : cities) {
                // Matches the group name exactly, so a list without that group gives no hot
                // cities.
                if (city != null && GROUP_HOT.equals(city.getGroup())) {
                    hot.add(city);
                }
            }
        }
        return hot;
    }

    /** All cities of the search type's list (in China first), empty before the list was loaded. */
    public List<CityInfo> getCityList(int filterType) {
        List<CityInfo> cities = new ArrayList<>();
        CityDataListInfo cityData = QueryCityPresenter.getCachedCityData(filterType);
        if (cityData != null) {
            if (cityData.getDomestic() != null) {
                cities.addAll(cityData.getDomestic());
            }
            if (cityData.getOversea() != null) {
                cities.addAll(cityData.getOversea());
            }
        }
        return cities;
    }

    /** Whether the search type offers the city (by name); any city while its list is not loaded. */
    public boolean isCityValid(CityInfo city, int filterType) {
        if (city == null || TextUtils.isEmpty(city.getCityName())) {
            return false;
        }
        List<CityInfo> cities = getCityList(filterType);
        // An empty list, whether not loaded yet or loaded empty, lets any named city through.
        if (cities.isEmpty()) {
            return true;
        }
        for (CityInfo offered : cities) {
            // Matches names ignoring case; city codes are not compared.
            if (offered != null && city.getCityName().equalsIgnoreCase(offered.getCityName())) {
                return true;
            }
        }
        return false;
    }

    /** The located city, shown as the located place. */
    public CityInfo getLocatedCity(int filterType) {
        CityInfo located = AppUtils.locationCityInfo;
        // Updates the display text on the shared AppUtils object itself, so every reader of
        // locationCityInfo sees the change.
        if (located != null && AppUtils.currentLocation != null && !TextUtils.isEmpty(AppUtils.currentLocation.getShowText())) {
            located.setShowText(AppUtils.currentLocation.getShowText());
        }
        return located;
    }

    /** The city last searched with the search type (null when none). */
    public CityInfo getSavedCity(int filterType) {
        // Type 10 has its own key and is returned without checking the list. Every other type
        // shares one key, so a city saved under one type is checked against this type's list and
        // dropped when it is not offered.
        String key = filterType == 10 ? KEY_LAST_APARTMENT_CITY : KEY_LAST_CITY;
        CityInfo city = JsonUtil.fromJson(PreferenceUtils.getString(key, null), CityInfo.class);
        if (city != null && filterType != 10 && !isCityValid(city, filterType)) {
            return null;
        }
        // Falls back to the city name for display.
        if (city != null && TextUtils.isEmpty(city.getShowText())) {
            city.setShowText(city.getCityName());
        }
        return city;
    }

    /** The city a search type starts with: the first of its hot cities, else Shanghai. */
    public CityInfo getDefaultCity(int filterType) {
        CityDataListInfo cityData = QueryCityPresenter.getCachedCityData(filterType);
        // Always takes the domestic hot cities; with no loaded list or no hot group, the default
        // city is used.
        List<CityInfo> hot = getHotCities(0, cityData);
        CityInfo city = hot.isEmpty() ? CityInfo.getDefultShanghai() : hot.get(0);
        if (TextUtils.isEmpty(city.getShowText())) {
            city.setShowText(city.getCityName());
        }
        return city;
    }
}
