/*
 * Sends orderId, hotelId and source as a JSON request through Requester and passes the typed
 * answer to the callback given with load; no dialog is given to Requester.
 */
package com.almenex.hotel.onlinecheckin;

import android.content.Context;

import com.almenex.common.Requester;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;

import org.json.JSONObject;

/**
 * Asks the self check-in card of an order (whether the hotel offers checking in on the phone, its
 * texts, the guests already checked in, the page that does it) for the page that shows it
 * (source: "OrderDetailPage", "SelfHelpCheckInFullInPage" ...). The answer is null when it could
 * not be had. The path is named after the /client/hotel/ paths of the app; no other file
 * gives it.
 */
public class SelfHelpCheckInLoader extends Requester {

    static final String URL_SELF_HELP_CHECK_IN = "/client/hotel/getSelfHelpCheckIn/";

    private SelfHelpCheckInCallback callback;

    public SelfHelpCheckInLoader(Context context) {
        super(context, null);
    }

    public void load(String orderId, String hotelId, String source, SelfHelpCheckInCallback callback) {
        // The field keeps only the latest callback, so if load runs again before the first answer
        // comes, both answers go to the newer callback.
        this.callback = callback;
        JSONObject params = new JSONObject();
        put(params, "orderId", orderId);
        put(params, "hotelId", hotelId);
        put(params, "source", source);
        send(1, URL_SELF_HELP_CHECK_IN, params, false, true, SelfHelpCheckInResp.class);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        if (callback != null) {
            // requestCode is not read; an answer of any other type, or null, is passed on as null.
            callback.onResult(data instanceof SelfHelpCheckInResp ? (SelfHelpCheckInResp) data : null);
        }
    }

    public interface SelfHelpCheckInCallback {
        void onResult(SelfHelpCheckInResp resp);
    }
}
