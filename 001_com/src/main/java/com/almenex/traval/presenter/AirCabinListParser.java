/*
 * Sends one flight's route, date, number and data source to the cabin-list endpoint and hands the
 * parsed FlightInfo, or an error text, to the listener. The listener has to be set before the
 * answer arrives, or the answer is dropped. Each query is sent with request code 0.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The cabins (with their prices) of one flight: the answer is the flight with its CabinInfoList. */
public class AirCabinListParser extends TravalRequester {

    static final String URL_QUERY_CABIN_LIST = "/local/Flight/QueryCabinList/";

    private CabinListCallback listener;

    public interface CabinListCallback {
        /** result null on failure, errorMessage then says why. */
        void onGetCanbinList(FlightInfo result, String errorMessage, int flag);
    }

    public AirCabinListParser(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(CabinListCallback listener) {
        this.listener = listener;
    }

    /**
     * A non-null airport code replaces the flight's own airport in the query, and null keeps the
     * flight's. A null flight fails at once with a JSONException, before anything is sent.
     */
    public void queryCabinList(FlightInfo flightInfo, String departAirportCode, String arriveAirportCode) throws JSONException {
        if (flightInfo == null) {
            throw new JSONException("no flight");
        }
        JSONObject params = new JSONObject();
        params.put("DepartCity", flightInfo.DeptCityCode);
        params.put("ArriveCity", flightInfo.ArrvCityCode);
        params.put("DepartAirport", departAirportCode != null ? departAirportCode : flightInfo.DeptAirportCode);
        params.put("ArriveAirport", arriveAirportCode != null ? arriveAirportCode : flightInfo.ArrvAirportCode);
        params.put("DepartDate", FlightUtils.formatDate(flightInfo.DeptDateTime));
        params.put("FlightNo", flightInfo.FlightNumber);
        params.put("DataSource", flightInfo.DataSource);
        send(0, URL_QUERY_CABIN_LIST, params, FlightInfo.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // Any answer that isn't a FlightInfo counts as failure: the callback gets null and the
            // error, which may itself be null. On success the error is passed as null.
            listener.onGetCanbinList(data instanceof FlightInfo ? (FlightInfo) data : null, data instanceof FlightInfo ? null : error, requestCode);
        }
    }
}
