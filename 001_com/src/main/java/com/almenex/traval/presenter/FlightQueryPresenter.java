/*
 * Caches search answers keyed by the full JSON text of the request, so two searches count as the
 * same only when every parameter matches. Each sent request gets a new code from nextCode.
 * pendingKeys and pendingGos remember each code's cache key and leg, and onAnswer removes both.
 * This lets several searches be in flight at once while each answer still reaches its own leg.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.FlightSearchResponseBody;
import com.almenex.traval.entity.FlyQueryData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The flight search of the list screen. An answer is kept per search (date, cities, cabin) and
 * given again for the same search until setRefresh(true) asks the server anew.
 */
public class FlightQueryPresenter extends TravalRequester {

    static final String URL_SEARCH_FLIGHT = "/local/Flight/SearchFlight/";

    private final Map<String, FlightSearchResponseBody> answers = new HashMap<>();
    private FlightQueryCallback callback;
    private boolean refresh;
    private int nextCode;
    private final Map<Integer, String> pendingKeys = new HashMap<>();
    private final Map<Integer, Integer> pendingGos = new HashMap<>();

    public interface FlightQueryCallback {
        /** searchResponse is null on failure, errorMessage then says why; go is the leg asked for. */
        void onSearchResult(FlightSearchResponseBody searchResponse, String errorMessage, int go);
    }

    public FlightQueryPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setCallback(FlightQueryCallback callback) {
        this.callback = callback;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /** go is the leg (-1 one way, 1 out, 2 back), handed back with the answer. */
    public void queryFlights(FlyQueryData queryData, int go, boolean needDefaultParams) throws JSONException {
        JSONObject params = FlyQueryData.buildFlyQueryDataJson(queryData, needDefaultParams);
        if (params == null) {
            throw new JSONException("no search data");
        }
        String key = params.toString();
        FlightSearchResponseBody kept = answers.get(key);
        // A cache hit answers at once, synchronously, with no network call. refresh goes back to
        // false once a request is sent, so setRefresh(true) forces only the next search.
        if (!refresh && kept != null) {
            if (callback != null) {
                callback.onSearchResult(kept, null, go);
            }
            return;
        }
        refresh = false;
        int code = nextCode++;
        pendingKeys.put(code, key);
        pendingGos.put(code, go);
        send(code, URL_SEARCH_FLIGHT, params, FlightSearchResponseBody.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        FlightSearchResponseBody body = data instanceof FlightSearchResponseBody ? (FlightSearchResponseBody) data : null;
        String key = pendingKeys.remove(requestCode);
        Integer go = pendingGos.remove(requestCode);
        // Only successful answers are cached; a failure leaves any earlier answer for that key in
        // place, and the next non-refresh search gets it.
        if (body != null && key != null) {
            answers.put(key, body);
        }
        if (callback != null) {
            callback.onSearchResult(body, body == null ? error : null, go);
        }
    }
}
