/*
 * Asks the server for the partner's signed-in page addresses when the travel orders page calls
 * loadOrder, and passes the answer to its Callback. The class is its own request callback: it
 * opens the given dialog before the request, shows the server's message when the request fails,
 * and closes the dialog when it ends.
 */
package com.almenex.profile.order;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.entity.OauthURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The travel orders page (ACTTripOrder) keeps train and plane orders at the partner: this asks
 * for the signed-in addresses of the partner's pages (/local/guest/GetOauthURL/, client 1, as the
 * other order pages ask) and hands them to the page.
 */
public class TripOrderPresenter implements RequestCallback {

    static final String URL_OAUTH = "/local/guest/GetOauthURL/";

    public interface Callback {
        void onOauthUrlLoaded(OauthURL url);
    }

    private final Context context;
    private final Callback callback;
    private final Dialog dialog;

    public TripOrderPresenter(Context context, Callback callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void loadOrder() {
        JSONObject params = new JSONObject();
        try {
            // The client ID is sent as the string "1", not as a number.
            params.put("ClientID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 is the only code used here, so the callback methods ignore the code they
        // receive.
        RequestInfo info = new RequestInfo(1, URL_OAUTH, params, new OauthUrlResponse(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The dialog opens only once, and only while NetworkUtil reports the context alive.
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A successful answer is read through OauthUrlResponse; a failed one only shows a toast,
        // and a null result does nothing.
        if (result != null && result.isSuccess()) {
            callback.onOauthUrlLoaded(((OauthUrlResponse) result).getOauthUrl());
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
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // The dialog closes after success and after failure alike.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.dismiss();
        return false;
    }
}
