/*
 * Picks the endpoint and the parameter name by coupon type, sends one login-required request with
 * a loading dialog, and reports the outcome once through BindCouponCallback. The dialog is opened
 * in onBeforeRequest and closed in onFinishRequest, each only while the activity is alive. An auth
 * change makes no callback call.
 */
package com.almenex.hwallet.coupon;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a coupon number to the member (AlmeNexAddCouponActivity): a breakfast ticket through the
 * breakfast endpoint, any other coupon through the ticket endpoint, as the ticket wallet does.
 */
public class BindCouponRequest implements RequestCallback {

    static final String URL_BIND_TICKET = "/local/guest/BindTicketNoToMember/";
    static final String URL_BIND_BREAKFAST = "/local/resv/BindBreakfastTicket/";
    /**
     * Compared with equals, so case matters; any other type, null included, goes the ticket way.
     */
    static final String TYPE_BREAKFAST = "Breakfast";

    private final Activity activity;
    private final BindCouponCallback callback;
    /**
     * May start null; created on the first request and reused after that.
     */
    private Dialog dialog;

    public BindCouponRequest(Activity activity, BindCouponCallback callback, Dialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void bind(String couponType, String couponNo) {
        JSONObject params = new JSONObject();
        String url;
        try {
            if (TYPE_BREAKFAST.equals(couponType)) {
                // The breakfast endpoint names the number "TicketNo", the ticket endpoint "ticketNo".
                params.put("TicketNo", couponNo);
                url = URL_BIND_BREAKFAST;
            } else {
                params.put("ticketNo", couponNo);
                url = URL_BIND_TICKET;
            }
        } catch (JSONException e) {
            // If the parameter cannot be put, no request is sent and the callback is never called.
            return;
        }
        // Request code 1 is fixed; none of the callbacks here look at it.
        RequestInfo info = new RequestInfo(1, url, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (NetworkUtil.isContextAlive(activity)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // With no callback the answer is dropped, but onFinishRequest still closes the dialog.
        if (callback == null) {
            return false;
        }
        if (result != null && result.isSuccess()) {
            // The answer may name the bound coupon (its number), which the page then opens.
            Object data = result.getData();
            // Data that is not a String (a number, an object or null) is reported as "", so a
            // success always carries a non-null string.
            callback.onBindResult(true, data instanceof String ? (String) data : "", null);
        } else {
            // A null result reports a null error message.
            callback.onBindResult(false, null, result != null ? result.getMessage() : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (callback != null) {
            // A network error reports a fixed message in place of the server's.
            callback.onBindResult(false, null, "网络不给力，请稍后再试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface BindCouponCallback {
        /** The binding succeeded or not; resultStr the bound coupon's number (may be empty), error the server's message. */
        void onBindResult(boolean result, String resultStr, String error);
    }
}
