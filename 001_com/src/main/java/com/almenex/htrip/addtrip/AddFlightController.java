/*
 * addFlight turns the AddAirTravelInfo into JSON through JsonUtil and sends it as request code 1,
 * marked needLogin. The callbacks show the dialog at the start, close it at the finish, and on
 * success call the caller's ResultCallback.
 */
package com.almenex.htrip.addtrip;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.htrip.addtrip.model.AddAirTravelInfo;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the flight the member picked (ACTAddFlight) to the member's trips, as a travel scenario
 * beside the hotel stays (/local/Scenario/AddAirTravel/). A refusal is shown as a toast.
 */
public class AddFlightController implements RequestCallback {

    static final String URL_ADD_AIR_TRAVEL = "/local/Scenario/AddAirTravel/";

    public interface ResultCallback {
        void onSuccess();
    }

    private final Context context;
    private final ResultCallback callback;
    private final Dialog dialog;

    public AddFlightController(Context context, ResultCallback callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void addFlight(AddAirTravelInfo info) {
        JSONObject params;
        try {
            // Serialized to a string and parsed back, so RequestInfo gets an org.json object. If
            // parsing fails, an empty body is sent rather than no request.
            params = new JSONObject(JsonUtil.toJson(info));
        } catch (JSONException e) {
            params = new JSONObject();
        }
        // Code 1 is fixed because this controller sends only one kind of request.
        RequestInfo request = new RequestInfo(1, URL_ADD_AIR_TRAVEL, params, new ResponseResult(), this, true);
        request.needLogin = true;
        RequestSender.send(context, request);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // callback is called without a null check, so a caller must pass one. A null result does
        // nothing.
        if (result != null && result.isSuccess()) {
            callback.onSuccess();
        } else if (result != null) {
            ToastUtil.show(context, result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A network error gives no toast and no callback here; onFinishRequest still closes the
        // dialog.
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.dismiss();
        return false;
    }
}
