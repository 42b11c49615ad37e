/*
 * Describes a city for the city pickers and keeps the last chosen city in preferences under three
 * separate keys: "LAST_CITY", "YAGAO_LAST_CITY" and "JX_LAST_CITY". Each Save method writes the
 * JSON from toString(), and the matching Generate method reads it back through JsonUtil. That JSON
 * holds only cityCode, cityGroup, cityName, cityNameEn, geoinfo, cityType and zoneCode. As a
 * result, showText, Timezone, lon, lat and the other fields come back unset after a save and
 * reload. tranNewCityLocation copies the city into the newer CityInfo model.
 */
package com.pelvevik.entity;

import android.text.TextUtils;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.widget.stickylistheader.PinyinSortable;
import com.almenex.util.json.JsonUtil;
import com.almenex.hwallet.model.DistrictDetailInfo;
import com.almenex.model.city.CityInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class City extends BaseCityInfo implements PinyinSortable, Serializable {

    private static final long serialVersionUID = 3743586951346655872L;

    public String cityCode, geoinfo, cityGroup, cityNameEn, cityName, zoneCode,showText;
    public int cityType;// 0 ChinaCity 1 InternationalCity
    public String SortBy;
    public String NationName;
    public String NationNameEn;
    public String Timezone;
    public String CityNameFirstLetters;
    public String provinceName;
    public String provinceNameEN;
    public String provinceCode;
    public String provinceNameFirstLetters;
    public List<DistrictDetailInfo> districts;
    public boolean ckeckCity;
    public String imgUrl;
    public double lon;
    public double lat;
    public String AmapCode;
    public String LongRentRedirectUrl;

    /**
     * Keeps showText equal to the name; assigning cityName directly leaves showText unchanged.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
        this.showText = cityName;
    }

    /** The city's code (cityCode). */
    public String getCityId() {
        return cityCode;
    }

    /** "lon|lat" of the city (or of the located place). */
    public String getGeoinfo() {
        return geoinfo;
    }

    /** The text shown for the city (cityName unless a screen set another). */
    public String getShowText() {
        return showText;
    }

    /**
     * 获取城市首字母
     */
    @Override
    public String getPinyin() {
        // The pinyin-sorted list groups by cityGroup; every default built here sets it to "热门".
        return cityGroup;
    }

    /**
     * Falls back to a built-in default city when nothing is stored, when the stored JSON fails to
     * parse, or when the parsed city lacks cityCode or cityName, so it never returns null.
     */
    public static City GenerateLastCity() {
        City lastCity = null;
        String cityCache = PreferenceUtils.getString("LAST_CITY", null);
        if (cityCache != null) {
            try {
                lastCity = JsonUtil.fromJson(cityCache, City.class);
            } catch (Exception e) {
            }
        }

        if (lastCity == null
                || TextUtils.isEmpty(lastCity.cityCode)
                || TextUtils.isEmpty(lastCity.cityName)) {
            // The default also sets showText and Timezone, which a stored city loses because
            // toString() does not write them.
            lastCity = new City();
            lastCity.cityCode = "3101";
            lastCity.geoinfo = "121|31";
            lastCity.cityGroup = "热门";
            lastCity.cityNameEn = "ShangHai";
            lastCity.cityName = "上海";
            lastCity.zoneCode = "021";
            lastCity.cityType = 0;
            lastCity.SortBy = "";
            lastCity.Timezone = "8";
            lastCity.showText = "上海";
        }
        return lastCity;
    }

    /**
     * Always builds a fresh, fixed international city (cityType 1) and reads nothing from
     * preferences.
     */
    public static City GenerateLastIntentCity() {
        City lastCity = new City();

        lastCity.cityCode = "V2996";
        lastCity.geoinfo = "121|31";
        lastCity.cityGroup = "热门";
        lastCity.cityNameEn = "Paris";
        lastCity.cityName = "巴黎";
        lastCity.zoneCode = "021";
        lastCity.cityType = 1; // 当作国际城市
        lastCity.SortBy = "";
        lastCity.Timezone = "0";
        lastCity.showText = "巴黎";
        return lastCity;
    }

    /**
     * Unlike GenerateLastCity, this uses the default only when no value is stored; a stored value
     * that fails to parse or lacks cityCode or cityName gives null.
     */
    public static City GenerateLastYaGaoCity() {
        City lastCity = null;
        String cityCache = PreferenceUtils.getString("YAGAO_LAST_CITY", null);
        if (cityCache == null) {
            lastCity = new City();
            lastCity.cityCode = "V7750";
            lastCity.geoinfo = "0|0";
            lastCity.cityGroup = "热门";
            lastCity.cityNameEn = "HongKong";
            lastCity.cityName = "香港";
            // This default leaves showText and Timezone null and cityType at 0.
            lastCity.zoneCode = "0";
        } else {
            try {
                lastCity = JsonUtil.fromJson(cityCache, City.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (lastCity != null && !TextUtils.isEmpty(lastCity.cityCode)
                && !TextUtils.isEmpty(lastCity.cityName))
            return lastCity;

        return null;
    }

    /**
     * Follows the same rules as GenerateLastYaGaoCity under "JX_LAST_CITY": the default applies
     * only when the key is absent, and the result is null when the stored city is unreadable or
     * incomplete.
     */
    public static City GenerateJXLastCity() {
        City lastCity = null;
        String cityCache = PreferenceUtils.getString("JX_LAST_CITY", null);
        if (cityCache == null) {
            lastCity = new City();
            lastCity.cityCode = "3101";
            lastCity.geoinfo = "121|31";
            lastCity.cityGroup = "热门";
            lastCity.cityNameEn = "ShangHai";
            lastCity.cityName = "上海";
            lastCity.zoneCode = "021";
        } else {
            try {
                lastCity = JsonUtil.fromJson(cityCache, City.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (lastCity != null && !TextUtils.isEmpty(lastCity.cityCode)
                && !TextUtils.isEmpty(lastCity.cityName))
            return lastCity;

        return null;
    }

    /**
     * A null city is ignored, so the city saved earlier stays in place.
     */
    public static void SaveCity(City cityc) {
        if (cityc == null)
            return;
        PreferenceUtils.putString("LAST_CITY", cityc.toString());
    }

    public static void SaveYaGaoCity(City cityc) {
        if (cityc == null)
            return;
        PreferenceUtils.putString("YAGAO_LAST_CITY", cityc.toString());
    }

    public static void SaveJXCity(City cityc) {
        if (cityc == null)
            return;
        PreferenceUtils.putString("JX_LAST_CITY", cityc.toString());
    }

    /**
     * Writes only seven fields, so anything else is lost on reload. A null field is left out,
     * because JSONObject.put with a null value removes the key. On JSONException this returns an
     * empty string.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("cityCode", cityCode)
                    .put("cityGroup", cityGroup)
                    .put("cityName", cityName)
                    .put("cityNameEn", cityNameEn)
                    .put("geoinfo", geoinfo)
                    .put("cityType", cityType)
                    .put("zoneCode", zoneCode)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 老的转新的--位置信息
     */
    public CityInfo tranNewCityLocation(){
        CityInfo result = new CityInfo();
        result.setCityName(this.cityName);
        result.setCityId(this.cityCode);
        result.setCityNameEn(this.cityNameEn);
        result.setDomestic(this.cityType==0);
        result.setGroup(this.cityGroup);
        result.setLon(String.valueOf(lon));
        result.setLat(String.valueOf(lat));
        result.setTimeZone(Timezone);
        result.setShowText(this.showText);
        return result;
    }
    
}
