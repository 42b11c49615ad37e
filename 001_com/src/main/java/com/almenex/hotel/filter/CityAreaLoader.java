/*
 * Sends one city-area request and turns its outcome into a single call of the listener. The
 * listener gets the typed answer on success, and null on an error, an auth change, or an answer of
 * another type or not marked successful. The dialog passed in is shown when the request is about
 * to start and dismissed when it finishes, so the caller owns it but need not open or close it.
 * The listener has to be set before the answer arrives for the answer to reach anyone.
 */
package com.almenex.hotel.filter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CityAreaResponse;
import com.pelvevik.entity.City;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the filter data of a city for the hotel search filter (HotelSearchFilterFragment): its
 * areas, brands and service groups, from the city-area path the older hotel list and keyword pages
 * use. The given dialog shows while it loads. The listener gets the answer, or null when it could
 * not be had.
 */
public class CityAreaLoader implements RequestCallback {

    static final String URL_CITY_AREA = "/local/City/CityArea/";
    /**
     * The request code handed back to every hook; none of the hooks here look at it.
     */
    static final int REQUEST_CITY_AREA = 1;

    private final Context context;
    private final Dialog dialog;
    private OnCityDataListener onCityDataListener;

    public CityAreaLoader(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setOnCityDataListener(OnCityDataListener onCityDataListener) {
        this.onCityDataListener = onCityDataListener;
    }

    /**
     * Asks for the filter data of the city. The path's other callers send only the city and whether
     * it is overseas, so filterMode changes nothing in the request.
     */
    public void loadCityAreaData(City city, boolean isOversea, int filterMode) {
        JSONObject params = new JSONObject();
        try {
            // With no city the parameters stay empty, and the request still goes out without
            // cityId or isOversea.
            if (city != null) {
                params.put("cityId", city.cityCode);
                params.put("isOversea", isOversea);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent at once; the outcome arrives later through the hooks below, not as a return value.
        RequestSender.send(context, new RequestInfo(REQUEST_CITY_AREA, URL_CITY_AREA, params, new CityAreaResponse(), this));
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // A dialog that is already showing is left as it is.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (onCityDataListener != null) {
            // Only a successful CityAreaResponse passes through; any other result reaches the
            // listener as null, just as an error does.
            onCityDataListener.onCityData(result instanceof CityAreaResponse && result.isSuccess() ? (CityAreaResponse) result : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change counts as a failure, so the listener hears null.
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (onCityDataListener != null) {
            onCityDataListener.onCityData(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismisses the dialog shown by onBeforeRequest if it is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** Hears the filter data of the city. */
    public interface OnCityDataListener {
        void onCityData(CityAreaResponse data);
    }
}
