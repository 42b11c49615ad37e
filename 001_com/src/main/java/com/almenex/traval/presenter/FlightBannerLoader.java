/*
 * Posts an empty request for the search page's adverts and answers every time through
 * onBannerLoaded, with the parsed FlightBannerInfo or null.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.FlightBannerInfo;

import org.json.JSONObject;

/** The adverts (and the tab order) of the flight/train search page. */
public class FlightBannerLoader extends TravalRequester {

    static final String URL_QUERY_BANNER = "/local/Flight/QueryAdvertList/";

    private FlightBannerCallback callback;

    public interface FlightBannerCallback {
        /** null when the call failed. */
        void onBannerLoaded(FlightBannerInfo flightBannerInfo);
    }

    public FlightBannerLoader(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setCallback(FlightBannerCallback callback) {
        this.callback = callback;
    }

    public void requestBanner() {
        send(0, URL_QUERY_BANNER, new JSONObject(), FlightBannerInfo.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (callback != null) {
            // Any failure, including an answer of the wrong type, arrives as null; the error text
            // isn't passed on, so the callback can't tell why it failed.
            callback.onBannerLoaded(data instanceof FlightBannerInfo ? (FlightBannerInfo) data : null);
        }
    }
}
