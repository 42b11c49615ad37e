/*
 * Fetches one order's detail by its reservation number and returns it through a single listener
 * call. load builds the request and names this object as its RequestCallback. The sender then
 * calls onBeforeRequest, which shows the dialog, then one of the answer or error methods, which
 * report the order or null, and finally onFinishRequest, which closes the dialog. The listener is
 * called once per answered request, so callers must treat null as "no order".
 */
package com.pelvevik.pay.hotelpay;

import android.content.Context;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one order (as the order list does: /local/resv/GetOrderDetail/ with "resno") before a
 * web page sends the guest to the hotel cashier. The given dialog is shown while it loads; the
 * listener gets the order, or null when the order could not be read.
 */
public class OrderInfoLoader implements RequestCallback {

    public interface OrderInfoListener {
        void onGetOrderInfo(OrderInfo orderInfo);
    }

    private final Context activity;
    private final OrderInfoListener listener;
    private final Dialog dialog;

    public OrderInfoLoader(Context activity, OrderInfoListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    /**
     * If building the parameters throws, nothing is sent and the listener is never called.
     */
    public void load(String orderId) {
        try {
            JSONObject params = new JSONObject();
            params.put("resno", orderId);
            // The request code 1 is never checked by the callbacks below, because this loader
            // sends only one kind of request.
            RequestSender.send(activity, new RequestInfo(1, "/local/resv/GetOrderDetail/", params, new OrderDetailResponse(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The dialog is shown only while NetworkUtil reports the context alive, so a request
        // started from a screen that is closing does not open a dialog on it.
        if (dialog != null && NetworkUtil.isContextAlive(activity))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Stays null when the server answers with a failure; the server's message, if any, is
        // shown first and the listener still hears null.
        OrderInfo orderInfo = null;
        if (result.isSuccess())
            orderInfo = ((OrderDetailResponse) result).getOrderInfo();
        else if (result.getMessage() != null)
            NetworkUtil.show(activity, result.getMessage());
        if (listener != null)
            listener.onGetOrderInfo(orderInfo);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A transport error gives the listener the same null as a refused order, so both cases
        // look alike to the caller.
        if (listener != null)
            listener.onGetOrderInfo(null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // The isShowing check makes this harmless when the dialog was never shown, for example
        // because the context was not alive.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        return false;
    }
}
