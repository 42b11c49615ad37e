/*
 * Sends one city-list request per loadCityData call, with this object as its callback. On a good
 * answer it stores the list as JSON under the prefix plus the search type, then tells both
 * callbacks. Any other outcome, including a success that carries no city list, ends in
 * onResponseError, which tells both callbacks the load failed. The dialog passed in is only ever
 * dismissed here, when a request finishes.
 */
package com.almenex.hotel.querycity;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.model.city.CityDataListInfo;
import com.pelvevik.entity.CityDataList;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the cities of a city picker (the cities in China and abroad of one search type) and keeps
 * the last answer of each type in the preferences, where {@link CityDataFilter} reads them again.
 * The path is named after the /client/city/ paths of the app; no other file gives it.
 */
public class QueryCityPresenter implements RequestCallback {

    static final String URL_CITY_LIST = "/client/city/getCityList/";
    /** The kept city lists: this prefix and the search type. */
    static final String KEY_CITY_DATA = "cityDataList_";

    private final Context context;
    private final Dialog dialog;
    private CityDataCallback callback;
    private PresenterCallback presenterCallback;
    /**
     * Set by each loadCityData call, so an answer is stored under the type of the latest call.
     */
    private int filterType;

    public QueryCityPresenter(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Either callback or both may be set, and each one that is set hears of every outcome.
     */
    public void setCallback(CityDataCallback callback) {
        this.callback = callback;
    }

    /** For the older picker, which lists the cities as {@link com.pelvevik.entity.City} records. */
    public void setCallback(PresenterCallback presenterCallback) {
        this.presenterCallback = presenterCallback;
    }

    /** The last city lists loaded for the search type (null before any). */
    public static CityDataListInfo getCachedCityData(int filterType) {
        // Reads the stored JSON back; a missing key gives null.
        return JsonUtil.fromJson(PreferenceUtils.getString(KEY_CITY_DATA + filterType, null), CityDataListInfo.class);
    }

    /**
     * Asks the cities of the search type.
     *
     * @param projectId   the project the picker is for ("" for the hotel search)
     * @param showLoading whether the loading dialog shows meanwhile
     */
    public void loadCityData(String projectId, int filterType, boolean showLoading) {
        this.filterType = filterType;
        JSONObject params = new JSONObject();
        try {
            params.put("projectId", projectId == null ? "" : projectId);
            // The search type goes out as the source type and also picks the preference key the
            // answer is kept under.
            params.put("sourceType", filterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 is the only one this class sends, so the callbacks do not look at it.
        RequestSender.send(context, new RequestInfo(1, URL_CITY_LIST, params, new ResponseResult(), this, showLoading),
                CityDataListInfo.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (data instanceof CityDataListInfo) {
            // Stored before the callbacks run, so CityDataFilter already sees the new list when
            // they react.
            PreferenceUtils.putString(KEY_CITY_DATA + filterType, JsonUtil.toJson(data));
            if (callback != null) {
                callback.onDataLoaded((CityDataListInfo) data);
            }
            if (presenterCallback != null) {
                // The older picker gets the same data converted to City records.
                presenterCallback.onCityDataLoaded(CityControl.toCityDataList((CityDataListInfo) data));
            }
        } else {
            // An unsuccessful result, or data of another type, is treated as an error.
            onResponseError(null, null, requestCode);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback != null) {
            callback.onLoadFailed();
        }
        if (presenterCallback != null) {
            presenterCallback.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismisses on every finish, whatever the outcome.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CityDataCallback {
        void onDataLoaded(CityDataListInfo cityDataListInfo);

        void onLoadFailed();
    }

    public interface PresenterCallback {
        void onCityDataLoaded(CityDataList cityDataList);

        void onLoadFailed();
    }
}
