/*
 * Sends two independent requests for the wallet home's recommendation strips, with no login flag
 * and no loading dialog, and routes each answer by request code to the matching listener method.
 * Success, auth change and error all end in deliver, so the listener hears once per answered
 * request, with null standing for any failure.
 */
package com.almenex.hwallet;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hwallet.model.HWalletRecommend;
import com.almenex.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * Loads the two recommendation strips of the wallet home: the mall's products and the points
 * park's. Each answer (the whole HWalletRecommend, or null when it failed) goes to the listener.
 */
public class HWalletRecommendPresenter implements RequestCallback {

    static final String URL_HMALL_RECOMMEND = "/local/Wallet/GetHmallRecommend/";
    static final String URL_INTEGRAL_PARK_RECOMMEND = "/local/Wallet/GetIntegralParkRecommend/";

    static final int REQUEST_HMALL = 1;
    static final int REQUEST_INTEGRAL_PARK = 2;

    private final Activity activity;
    private final Dialog dialog;
    private final OnRecommendListener listener;

    public HWalletRecommendPresenter(Activity activity, Dialog dialog, OnRecommendListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    public void loadHmallRecommend() {
        RequestSender.send(activity, new RequestInfo(REQUEST_HMALL, URL_HMALL_RECOMMEND, new JSONObject(), new ResponseResult(), this, false));
    }

    public void loadIntegralParkRecommend() {
        RequestSender.send(activity, new RequestInfo(REQUEST_INTEGRAL_PARK, URL_INTEGRAL_PARK_RECOMMEND, new JSONObject(), new ResponseResult(), this, false));
    }

    /**
     * Request codes other than the two known ones are ignored.
     */
    private void deliver(int code, HWalletRecommend data) {
        if (code == REQUEST_HMALL) {
            listener.onHmallRecommendLoaded(data);
        } else if (code == REQUEST_INTEGRAL_PARK) {
            listener.onIntegralParkRecommendLoaded(data);
        }
    }

    @Override
    public boolean onBeforeRequest(int code) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        HWalletRecommend data = null;
        // The whole JSON of the result is parsed, not its data part; a success without JSON
        // delivers null just as an error does.
        if (result != null && result.isSuccess() && result.getJson() != null) {
            data = JsonUtil.fromJson(result.getJson().toString(), HWalletRecommend.class);
        }
        deliver(code, data);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        deliver(code, null);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        deliver(code, null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        return false;
    }

    /**
     * Both methods may receive null when the load failed.
     */
    public interface OnRecommendListener {
        void onHmallRecommendLoaded(HWalletRecommend hmallData);

        void onIntegralParkRecommendLoaded(HWalletRecommend integralParkData);
    }
}
