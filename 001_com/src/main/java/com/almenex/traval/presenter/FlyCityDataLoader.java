/*
 * Requests the airport cities with a fixed CountryId and reports each answer through one
 * onGetFlightCity call: the parsed body with an empty result, or null with a message.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.QueryCityAirportResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/** The airport cities (hot cities and the lettered groups) from the server. */
public class FlyCityDataLoader extends TravalRequester {

    static final String URL_QUERY_CITY_AIRPORT = "/local/Flight/QueryCityAirport/";

    private CityListListener listener;

    public interface CityListListener {
        /** response null on failure; result is "" on success, else the failure's message. */
        void onGetFlightCity(QueryCityAirportResponseBody response, String result);
    }

    public FlyCityDataLoader(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setCityListListener(CityListListener listener) {
        this.listener = listener;
    }

    public void loadCities() throws UnsupportedEncodingException, JSONException {
        JSONObject params = new JSONObject();
        params.put("CountryId", "1");
        send(0, URL_QUERY_CITY_AIRPORT, params, QueryCityAirportResponseBody.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener == null) {
            return;
        }
        // Any data not of the response type counts as a failure.
        if (data instanceof QueryCityAirportResponseBody) {
            listener.onGetFlightCity((QueryCityAirportResponseBody) data, "");
        } else {
            // A failure without an error text gets a fixed message, so result is never null and is
            // empty exactly on success; the listener can test either value.
            listener.onGetFlightCity(null, error == null ? "查询城市失败" : error);
        }
    }
}
