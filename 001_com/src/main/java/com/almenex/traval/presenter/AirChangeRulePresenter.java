/*
 * Builds a query from a flight's airports, date, number, data source and, when a cabin is chosen,
 * its cabin class, and sends it with the caller's flag as request code. onAnswer passes the parsed
 * rules or null, the error text and that flag to the listener. This lets one listener tell a rule
 * display from a go-on-to-order check.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.ChangeRuleSearchResponseBody;
import com.almenex.traval.entity.FlightInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * The change and refund rules of the chosen cabin of a flight. The flag given with the query
 * comes back with the answer (1: show the rules, 0: go on to the order).
 */
public class AirChangeRulePresenter extends TravalRequester {

    static final String URL_QUERY_CHANGE_RULE = "/local/Flight/QueryChangeRule/";

    private ChangeRuleListener listener;

    public interface ChangeRuleListener {
        void onGetChangeRule(ChangeRuleSearchResponseBody body, String errorMsg, int flag);
    }

    public AirChangeRulePresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(ChangeRuleListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the cabin query, this sends no city codes, and null airport codes fall back to the
     * flight's own. A null flight throws JSONException. Without a checkCabinInfo, no CabinClass
     * goes out.
     */
    public void queryChangeRule(FlightInfo flightInfo, int flag, String departAirportCode, String arriveAirportCode)
            throws UnsupportedEncodingException, JSONException {
        if (flightInfo == null) {
            throw new JSONException("no flight");
        }
        JSONObject params = new JSONObject();
        params.put("DepartAirport", departAirportCode != null ? departAirportCode : flightInfo.DeptAirportCode);
        params.put("ArriveAirport", arriveAirportCode != null ? arriveAirportCode : flightInfo.ArrvAirportCode);
        params.put("DepartDate", FlightUtils.formatDate(flightInfo.DeptDateTime));
        params.put("FlightNo", flightInfo.FlightNumber);
        params.put("DataSource", flightInfo.DataSource);
        if (flightInfo.checkCabinInfo != null) {
            params.put("CabinClass", flightInfo.checkCabinInfo.CabinClass);
        }
        send(flag, URL_QUERY_CHANGE_RULE, params, ChangeRuleSearchResponseBody.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // The error is passed through even when a body arrived, so the listener should test
            // the body rather than the error.
            listener.onGetChangeRule(data instanceof ChangeRuleSearchResponseBody ? (ChangeRuleSearchResponseBody) data : null, error, requestCode);
        }
    }
}
