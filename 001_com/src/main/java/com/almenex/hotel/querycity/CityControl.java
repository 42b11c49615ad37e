/*
 * Keeps the older picker's per-type history of City records in CacheHelper and mirrors each pick
 * into CityDataFilter's history. It also converts between City and CityInfo in both directions.
 * saveCity reads, rewrites and stores the whole history on every pick, so it and getHistoryKey
 * must agree on the key. toCityDataList turns a loaded CityDataListInfo into the CityDataList that
 * the older picker's callback takes.
 */
package com.almenex.hotel.querycity;

import android.content.Context;
import android.text.TextUtils;

import com.almenex.model.city.CityDataListInfo;
import com.almenex.model.city.CityInfo;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityDataList;
import com.pelvevik.hotel.model.HZCityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities of the older city picker (QueryCityFragmentV3), which lists {@link City} records: the
 * picked cities of each search type (newest first, kept as {"cities": [...]} under
 * {@link #getHistoryKey(int)}; the picked city also goes into the history of the newer pickers,
 * {@link CityDataFilter}), the city the picker opens with, and the form the newer screens take.
 */
public class CityControl {

    /**
     * Differs from CityDataFilter's prefix, so the two histories never share a preference.
     */
    static final String KEY_HISTORY = "historyCity_";

    private final CityDataFilter cityDataFilter;

    public CityControl(Context context) {
        cityDataFilter = new CityDataFilter(context);
    }

    /** The preference the picked cities of the search type are kept under. */
    public String getHistoryKey(int filterType) {
        return KEY_HISTORY + filterType;
    }

    /** Marks the city the picker opened with as the chosen one. */
    public void setSelected(City city, int filterType) {
        if (city != null) {
            city.ckeckCity = true;
        }
    }

    /** The city as the newer screens take it (search type as its source type). */
    public CityInfo getCityInfo(City city, int filterType) {
        if (city == null) {
            return null;
        }
        // Starts from the city's own conversion, then overwrites the fields below so they come
        // from this City, with the search type as source type.
        CityInfo info = city.tranNewCityLocation();
        info.sourceType = filterType;
        info.setSortBy(city.SortBy);
        info.nationName = city.NationName;
        info.nationNameEn = city.NationNameEn;
        info.cityNameZhLetterInitial = city.CityNameFirstLetters;
        info.setLongRentRedirectUrl(city.LongRentRedirectUrl);
        return info;
    }

    /** Puts the picked city first in the history of the search type (once; the oldest drop out). */
    public void saveCity(City city, CityInfo info, int filterType) {
        // A city with no code, or with neither name, is kept in neither history.
        if (city == null || TextUtils.isEmpty(city.cityCode)
                || (TextUtils.isEmpty(city.cityName) && TextUtils.isEmpty(city.cityNameEn))) {
            return;
        }
        List<City> cities = new ArrayList<>();
        // A missing key reads as "{}", giving an empty model, so the first pick starts a fresh
        // list.
        HZCityModel history = JsonUtil.getGson().fromJson(CacheHelper.getString(getHistoryKey(filterType), "{}"), HZCityModel.class);
        if (history != null && history.getCities() != null) {
            for (City kept : history.getCities()) {
                // Drops the earlier entry of the same city, matched by city type and by code
                // ignoring case, so a repeat pick moves to the front: history A, B, C and a pick
                // of B gives B, A, C.
                if (kept != null && !(kept.cityType == city.cityType && city.cityCode.equalsIgnoreCase(kept.cityCode))) {
                    cities.add(kept);
                }
            }
        }
        cities.add(0, city);
        // Caps the list at MAX_HISTORY by cutting from the old end, so the eleventh city drops
        // out.
        while (cities.size() > CityDataFilter.MAX_HISTORY) {
            cities.remove(cities.size() - 1);
        }
        // Written as {"cities": [...]}, the shape HZCityModel reads back above.
        CacheHelper.putString(getHistoryKey(filterType), JsonUtil.getGson().toJson(Collections.singletonMap("cities", cities)));
        // info may be null, and CityDataFilter then leaves its own history unchanged.
        cityDataFilter.saveHistoryCity(info, filterType);
    }

    /** The cities of the newer city list as the older picker lists them. */
    public static CityDataList toCityDataList(CityDataListInfo data) {
        // data must not be null; domestic cities get cityType 0 and overseas ones get 1.
        CityDataList list = new CityDataList();
        list.setCityList(toCities(data.getDomestic(), 0));
        list.setInternationalCityList(toCities(data.getOversea(), 1));
        return list;
    }

    private static List<City> toCities(List<CityInfo> infos, int cityType) {
        // A missing list stays null rather than empty, and null entries are skipped.
        if (infos == null) {
            return null;
        }
        List<City> cities = new ArrayList<>();
        for (CityInfo info : infos) {
            if (info == null) {
                continue;
            }
            City city = new City();
            city.cityCode = info.cityId;
            city.cityName = info.cityName;
            city.cityNameEn = info.cityNameEn;
            city.cityGroup = info.group;
            // Falls back to the city name when the list gives no display text.
            city.showText = TextUtils.isEmpty(info.showText) ? info.cityName : info.showText;
            city.cityType = cityType;
            city.Timezone = info.timeZone;
            city.CityNameFirstLetters = info.cityNameZhLetterInitial;
            city.NationName = info.nationName;
            city.NationNameEn = info.nationNameEn;
            city.LongRentRedirectUrl = info.longRentRedirectUrl;
            // geoinfo is set only when both coordinates exist, joined as lon|lat; for example
            // "121.4" and "31.2" give "121.4|31.2".
            if (!TextUtils.isEmpty(info.lon) && !TextUtils.isEmpty(info.lat)) {
                city.geoinfo = info.lon + "|" + info.lat;
            }
            cities.add(city);
        }
        return cities;
    }
}
