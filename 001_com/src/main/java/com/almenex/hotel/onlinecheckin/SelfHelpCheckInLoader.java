package com.almenex.hotel.onlinecheckin;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the self check-in card of an order (whether the hotel offers checking in on the phone, its
 * texts, the guests already checked in, the page that does it) for the page that shows it
 * (source: "OrderDetailPage", "SelfHelpCheckInFullInPage" ...). The answer is null when it could
 * not be had. The path is named after the /client/hotel/ paths of the app; no first-commit file
 * gives it.
 */
public class SelfHelpCheckInLoader implements RequestCallback {

    static final String URL_SELF_HELP_CHECK_IN = "/client/hotel/getSelfHelpCheckIn/";

    private final Context context;
    private SelfHelpCheckInCallback callback;

    public SelfHelpCheckInLoader(Context context) {
        this.context = context;
    }

    public void load(String orderId, String hotelId, String source, SelfHelpCheckInCallback callback) {
        this.callback = callback;
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", orderId == null ? "" : orderId);
            params.put("hotelId", hotelId == null ? "" : hotelId);
            params.put("source", source == null ? "" : source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(1, URL_SELF_HELP_CHECK_IN, params, new ResponseResult(), this, false);
        info.needLogin = true;
        RequestSender.send(context, info, SelfHelpCheckInResp.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (callback != null) {
            callback.onResult(data instanceof SelfHelpCheckInResp ? (SelfHelpCheckInResp) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback != null) {
            callback.onResult(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    public interface SelfHelpCheckInCallback {
        void onResult(SelfHelpCheckInResp resp);
    }
}
