/*
 * A Room entity and JSON model of one city. Persisted fields map to CityTable columns, while
 * @Ignore fields live only in memory and are lost on a database round trip. GenerateNewLastCity
 * reads the last searched city back from preferences as JSON, falls back to getDefultShanghai, and
 * always makes sure showText is filled so screens have text to display. getCityType folds the
 * domestic flag into 0 or 1.
 */
package com.almenex.model.city;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.entity.BaseCityInfo;

import java.io.Serializable;

/**
 * A city of the city pickers and the hotel search (CityTable of RoomInfoDataBase). The columns
 * come from the city list; the ignored fields are what the screens set on a chosen city (its
 * display text, sort order, chosen district).
 */
@Entity(tableName = "CityTable")
public class CityInfo extends BaseCityInfo implements Serializable {
    /** The preference holding the last searched city (JSON). */
    public static final String PREF_LAST_CITY = "lastSearchNEWCity";

    /**
     * Room assigns this value on insert because autoGenerate is set. A 0 id counts as unset, so
     * new rows need not set it.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String cityName;
    public String cityId;
    public String cityNameEn;
    public String cityNameZhLetterInitial;
    public String cityNameZhSpell;
    public boolean domestic;
    public String group;
    public String lat;
    public String lon;
    public String timeZone;
    /** 0 hotels, other values the other searches (e.g. 10 long-rent apartments). */
    public int sourceType;
    /**
     * These column names are lower-case, unlike the field names. Renaming a field keeps its
     * column, but changing a name here changes the table's schema.
     */
    @ColumnInfo(name = "parentcity")
    public String parentCity;
    @ColumnInfo(name = "searchkey")
    public String searchKey;
    @ColumnInfo(name = "searchvalue")
    public String searchValue;
    @ColumnInfo(name = "levelint")
    public int levelInt;
    @ColumnInfo(name = "longrentredirecturl")
    public String longRentRedirectUrl;
    @ColumnInfo(name = "matchcontent")
    public String matchContent;

    @Ignore
    public String showText;
    @Ignore
    public String sortBy;
    @Ignore
    public boolean ckeckCity;
    @Ignore
    public String nationName;
    @Ignore
    public String nationNameEn;
    @Ignore
    public String selectedDistrictName;

    /** Shanghai, the default city. */
    public static CityInfo getDefultShanghai() {
        // Builds a fresh object on every call, so callers may change it freely. lat, lon and the
        // Room id stay unset.
        CityInfo city = new CityInfo();
        city.cityId = "310100";
        city.cityName = "上海";
        city.cityNameEn = "SHANGHAISHI";
        city.cityNameZhLetterInitial = "SHS";
        city.cityNameZhSpell = "SHANGHAISHI";
        city.group = "S";
        city.timeZone = "8";
        city.domestic = true;
        // showText mirrors cityName, so the picker has display text even before a screen sets it.
        city.showText = city.cityName;
        // sortBy is set to an empty string rather than left null.
        city.sortBy = "";
        return city;
    }

    /** The last searched city (kept in the preferences), or Shanghai. */
    public static CityInfo GenerateNewLastCity() {
        // Reads the saved JSON. Whatever fromJson yields, a null city or one without a name is
        // replaced by Shanghai in the next step.
        CityInfo city = JsonUtil.fromJson(PreferenceUtils.getString(PREF_LAST_CITY, null), CityInfo.class);
        // A city with an empty name counts as no city. For example, a stored "{}" gives an object
        // whose cityName is null, so Shanghai is returned instead.
        if (city == null || TextUtils.isEmpty(city.cityName)) {
            city = getDefultShanghai();
        }
        // This runs for both the stored city and the default, so the returned city always has
        // display text. For example, a stored city named Hangzhou with no showText comes back with
        // showText "Hangzhou".
        if (TextUtils.isEmpty(city.showText)) {
            city.showText = city.cityName;
        }
        return city;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public void setCityNameEn(String cityNameEn) {
        this.cityNameEn = cityNameEn;
    }

    public String getCityNameZhLetterInitial() {
        return cityNameZhLetterInitial;
    }

    /**
     * Returns the fully spelled name (cityNameZhSpell), not the initials.
     */
    public String getPinyin() {
        return cityNameZhSpell;
    }

    public boolean isDomestic() {
        return domestic;
    }

    public void setDomestic(boolean domestic) {
        this.domestic = domestic;
    }

    /** 0 for a city in China, 1 for one abroad. */
    public int getCityType() {
        return domestic ? 0 : 1;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getParentCity() {
        return parentCity;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public int getLevelInt() {
        return levelInt;
    }

    public String getLongRentRedirectUrl() {
        return longRentRedirectUrl;
    }

    public void setLongRentRedirectUrl(String longRentRedirectUrl) {
        this.longRentRedirectUrl = longRentRedirectUrl;
    }

    public String getMatchContent() {
        return matchContent;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isCkeckCity() {
        return ckeckCity;
    }

    public void setCkeckCity(boolean ckeckCity) {
        this.ckeckCity = ckeckCity;
    }

    public String getNationName() {
        return nationName;
    }

    public String getNationNameEn() {
        return nationNameEn;
    }

    public String getSelectedDistrictName() {
        return selectedDistrictName;
    }

    public void setSelectedDistrictName(String selectedDistrictName) {
        this.selectedDistrictName = selectedDistrictName;
    }

    @Override
    public String toString() {
        // Prints only the id, name and showText, so two different cities can print alike.
        return "CityInfo{" + cityId + " " + cityName + " (" + showText + ")}";
    }
}
