/*
 * Requests the v2 filter search items for one city code and search type. The last successful
 * answer is kept in a static field shared by every instance. load remembers the city and type and
 * sends the request. onResponseSuccess wraps the parsed SearchItemResult with those values, so
 * isDataReady can later tell whether the kept data fits a new city and type. Success, error and
 * auth change all end in onLoaded, which is true only when a SearchItemResult arrived.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.hotellistv2.filter.model.APPSearchItemResult;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the search items of the hotel list v2 filters (brands and prices, areas, special filters) for a city
 * and search type, and keeps the last answer as the APPSearchItemResult, which the filter views
 * read again.
 */
public class FilterDataLoader implements RequestCallback {

    /**
     * The last search items loaded, with the city and search type they belong to.
     */
    private static APPSearchItemResult cachedResult;

    /**
     * context goes to RequestSender. cityCode and sourceType hold the latest load arguments, so
     * the answer can be tagged with them.
     */
    private Context context;
    private DataLoadCallback callback;
    private String cityCode;
    private int sourceType;

    public FilterDataLoader(Context context) {
        this.context = context;
    }

    /**
     * The last search items loaded (null before the first load).
     */
    public static APPSearchItemResult getInstance() {
        return cachedResult;
    }

    /**
     * True when the kept search items belong to this city and search type.
     */
    public static boolean isDataReady(String cityCode, int sourceType) {
        // Both must match: the city code by equals, which is case sensitive, and the type by ==. A
        // null cityCode argument never matches. For example, data kept for "0101" and type 1 makes
        // isDataReady("0101", 2) false.
        return cachedResult != null && cachedResult.getSearchItemResult() != null && cachedResult.getSourcyType() == sourceType
                && cachedResult.getCityCode() != null && cachedResult.getCityCode().equals(cityCode);
    }

    public void setCallback(DataLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests the search items of the city and search type; the callback hears whether they came.
     */
    public void load(String cityCode, int sourceType) {
        // These are stored before sending because the answer is tagged with whatever these fields
        // hold when it arrives.
        this.cityCode = cityCode;
        this.sourceType = sourceType;
        JSONObject params = new JSONObject();
        try {
            params.put("CityCode", cityCode);
            params.put("SourceType", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks never read request code 1. The answer is parsed into SearchItemResult.
        RequestInfo requestInfo = new RequestInfo(1, "/local/Hotel/GetSearchItem/", params, new ResponseResult(), this, false);
        RequestSender.send(context, requestInfo, SearchItemResult.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A failed or wrongly typed answer leaves the previous cached result in place, so
        // getInstance may still return data for another city.
        boolean loaded = result != null && result.isSuccess() && result.getData() instanceof SearchItemResult;
        if (loaded) {
            cachedResult = new APPSearchItemResult((SearchItemResult) result.getData(), cityCode, sourceType);
        }
        if (callback != null) {
            callback.onLoaded(loaded);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        if (callback != null) {
            callback.onLoaded(false);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback != null) {
            callback.onLoaded(false);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /**
     * Hears whether the search items came.
     */
    public interface DataLoadCallback {
        void onLoaded(boolean success);
    }
}
