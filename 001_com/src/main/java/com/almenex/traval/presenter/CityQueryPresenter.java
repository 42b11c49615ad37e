/*
 * Posts an empty request to the train-city endpoint and parses the answer as
 * QueryCityAirportResponseBody. The constructor passes true for the show-dialog flag that the
 * other requesters take as an argument.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.QueryCityAirportResponseBody;

import org.json.JSONObject;

/** The train stations' cities from the server, in the same form as the airport cities. */
public class CityQueryPresenter extends TravalRequester {

    static final String URL_QUERY_TRAIN_CITY = "/local/Train/QueryTrainCity/";

    private CityQueryCallback callback;

    public interface CityQueryCallback {
        /** Only called with an answer; a failed call is not reported. */
        void onCityQueried(QueryCityAirportResponseBody response);
    }

    public CityQueryPresenter(Context context, Dialog dialog) {
        super(context, dialog, true);
    }

    public void setCallback(CityQueryCallback callback) {
        this.callback = callback;
    }

    public void loadCityData() {
        send(0, URL_QUERY_TRAIN_CITY, new JSONObject(), QueryCityAirportResponseBody.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        // A failure, or an answer of another type, is dropped without a call, so the callback may
        // never run for a given loadCityData.
        if (callback != null && data instanceof QueryCityAirportResponseBody) {
            callback.onCityQueried((QueryCityAirportResponseBody) data);
        }
    }
}
