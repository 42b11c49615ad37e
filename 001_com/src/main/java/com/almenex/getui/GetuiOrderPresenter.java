/*
 * Every request posts the reservation number to the order-detail endpoint, with the caller's
 * request code and an OrderDetailResponse as the parse target. The inner OrderCallback shows the
 * loading dialog before the request and dismisses it when it finishes. It routes success, auth
 * change and error through deliver, which picks the callback method by the request code. Every
 * case except a successful answer hands null to the callback.
 */
package com.almenex.getui;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OrderDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the order a push message names: for the order detail (request 3) or for the self check-in
 * (request 4). The answer, or null when there is none, goes to the callback.
 */
public class GetuiOrderPresenter {
    static final String REQUEST_URL = "/local/resv/GetOrderDetail/";
    /**
     * Any code other than FOR_CHECKIN is answered as a detail request.
     */
    static final int FOR_DETAIL = 3;
    static final int FOR_CHECKIN = 4;

    public interface GetuiOrderCallback {
        void onGetOrderDetail(OrderDetailResponse response);

        void onGetOrderDetailCheckin(OrderDetailResponse response);
    }

    private final Context context;
    private final GetuiOrderCallback callback;
    /**
     * May be null, in which case nothing is shown or dismissed.
     */
    private final Dialog loadingDialog;

    public GetuiOrderPresenter(Context context, GetuiOrderCallback callback, Dialog loadingDialog) {
        this.context = context;
        this.callback = callback;
        this.loadingDialog = loadingDialog;
    }

    /** Loads the order; requestCode 3 answers onGetOrderDetail, 4 onGetOrderDetailCheckin. */
    public void requestOrderDetail(String resNo, int requestCode) {
        JSONObject params = new JSONObject();
        try {
            // A null resNo leaves "resno" out of the params, because org.json removes a key that
            // is put with a null value.
            params.put("resno", resNo);
        } catch (JSONException e) {
            // a string always goes in
        }
        // The OrderDetailResponse given here is the object the answer is parsed into, which is why
        // onResponseSuccess can cast the result itself.
        RequestSender.send(context, new RequestInfo(requestCode, REQUEST_URL, params, new OrderDetailResponse(),
                new OrderCallback(), true));
    }

    /**
     * Codes other than FOR_CHECKIN, including FOR_DETAIL, go to onGetOrderDetail.
     */
    private void deliver(int requestCode, OrderDetailResponse response) {
        if (requestCode == FOR_CHECKIN) {
            callback.onGetOrderDetailCheckin(response);
        } else {
            callback.onGetOrderDetail(response);
        }
    }

    private class OrderCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            // The show is skipped when the dialog is already up, for example when two requests
            // overlap.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            // A failed answer, or one of another type, is delivered as null, so the caller still
            // hears back.
            deliver(requestCode, result.isSuccess() && result instanceof OrderDetailResponse
                    ? (OrderDetailResponse) result : null);
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            deliver(requestCode, null);
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            deliver(requestCode, null);
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return false;
        }
    }
}
