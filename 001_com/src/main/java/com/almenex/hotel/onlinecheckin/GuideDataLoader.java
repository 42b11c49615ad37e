package com.almenex.hotel.onlinecheckin;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckinGuideData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the online check-in guide of an order (its texts, video and steps); the listener hears
 * the guide, null when it could not be had. The host's loading dialog shows meanwhile.
 * The path is named after the capitalized /local/ answers (OnlineCheckinGuideData); no
 * first-commit file gives it.
 */
public class GuideDataLoader implements RequestCallback {

    static final String URL_GUIDE = "/local/Order/GetOnlineCheckInGuide/";

    private final Context context;
    private final Dialog dialog;
    private GuideDataListener listener;

    public GuideDataLoader(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setListener(GuideDataListener listener) {
        this.listener = listener;
    }

    public void load(String orderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("OrderId", orderId == null ? "" : orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(1, URL_GUIDE, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info, OnlineCheckinGuideData.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (listener != null) {
            listener.onLoaded(data instanceof OnlineCheckinGuideData ? (OnlineCheckinGuideData) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (listener != null) {
            listener.onLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    public interface GuideDataListener {
        void onLoaded(OnlineCheckinGuideData data);
    }
}
