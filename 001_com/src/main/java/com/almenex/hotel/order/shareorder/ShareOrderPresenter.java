/*
 * Each public method builds a JSON body, marks the request login-only and sends it with its own
 * request code. The RequestCallback methods then switch on that code to route the parsed data, or
 * null on failure, to the matching callback method. Two values are kept between calls: the time
 * the last SMS code was sent, which throttles requestVerifyCode, and the order id of the latest
 * receive request, which is passed back with its answer. The dialog is shown before every request
 * except the result list, and is dismissed when any request finishes.
 */
package com.almenex.hotel.order.shareorder;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of order sharing (adding other guests to a booked order): the share terms of an
 * order (the order's ShareOrderRequest as given by the server), the people it is shared with,
 * sharing it with new people (with the SMS code when a card holder's rights are shared), the SMS
 * code itself and taking a shared order that another member sent. The answers go to the
 * {@link ShareOrderCallback}; the host's loading dialog shows while a request runs.
 * The order server's paths are named after its /local/ paths; no other file gives them.
 */
public class ShareOrderPresenter implements RequestCallback {

    /**
     * Paths of the five share requests; each one is paired with one of the request codes below.
     */
    static final String URL_SHARE_INFO = "/local/Order/GetOrderShareInfo/";
    static final String URL_SHARE_RESULT_LIST = "/local/Order/GetOrderShareResultList/";
    static final String URL_SHARE_ORDERS = "/local/Order/ShareOrders/";
    static final String URL_VERIFY_CODE = "/local/Order/SendShareOrderVerifyCode/";
    static final String URL_RECEIVE_SHARE = "/local/Order/ReceiveShareOrder/";

    /**
     * Both onResponseSuccess and onResponseError switch on these codes, so each code must stay
     * distinct and match the request it was sent with.
     */
    static final int REQUEST_SHARE_INFO = 1;
    static final int REQUEST_RESULT_LIST = 2;
    static final int REQUEST_SHARE_ORDERS = 3;
    static final int REQUEST_VERIFY_CODE = 4;
    static final int REQUEST_RECEIVE = 5;

    /** A sent SMS code stays valid this long; a new one is asked only after it (or a reset). */
    static final long VERIFY_CODE_MILLIS = 60 * 1000L;

    private final Context context;
    private final Dialog dialog;
    private final ShareOrderCallback callback;
    /**
     * 0 means no code has been sent, or it has been reset; it is set only when a code request
     * answers with success.
     */
    private long verifyCodeSentAt;
    /**
     * Holds a single value, so the id reported with an answer is the one from the latest
     * receiveShareOrder call.
     */
    private String receivingOrderId;

    public ShareOrderPresenter(Context context, Dialog dialog, ShareOrderCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    /**
     * Asks the share terms of an order.
     *
     * @param shareOrderRequest the request the order answer carries for this (JSON)
     * @param loadingVisible    whether the loading dialog shows meanwhile
     */
    public void requestShareOrder(String shareOrderRequest, boolean loadingVisible) {
        JSONObject params;
        try {
            // A null or empty string, or one that is not valid JSON (see the catch), sends an
            // empty body instead of failing.
            params = StringUtil.isEmpty(shareOrderRequest) ? new JSONObject() : new JSONObject(shareOrderRequest);
        } catch (JSONException e) {
            params = new JSONObject();
        }
        // OrderShareModel is passed as the data type, and onResponseSuccess checks for it with
        // instanceof before handing it on.
        send(new RequestInfo(REQUEST_SHARE_INFO, URL_SHARE_INFO, params, new ResponseResult(), this, loadingVisible),
                OrderShareModel.class);
    }

    /** The people the order is shared with. */
    public void getShareOrderList(String orderId) {
        JSONObject params = new JSONObject();
        // Through put, a null orderId is sent as an empty string rather than left out.
        put(params, "OrderId", orderId);
        send(new RequestInfo(REQUEST_RESULT_LIST, URL_SHARE_RESULT_LIST, params, new ResponseResult(), this, true),
                OrderShareResultListModel.class);
    }

    /**
     * Shares the order with the people of the list.
     *
     * @param members    the people (OrderShareMember list as JSON)
     * @param verifyCode the SMS code, null when no card holder's rights are shared
     */
    public void shareOrders(String orderId, String members, String checkInDate, String checkOutDate, String verifyCode) {
        JSONObject params = new JSONObject();
        put(params, "OrderId", orderId);
        put(params, "ShareMembers", members);
        put(params, "CheckInDate", checkInDate);
        put(params, "CheckOutDate", checkOutDate);
        // With no card holder's rights shared, verifyCode is null and goes out as VerifyCode "".
        put(params, "VerifyCode", verifyCode);
        send(new RequestInfo(REQUEST_SHARE_ORDERS, URL_SHARE_ORDERS, params, new ResponseResult(), this, true),
                ShareOrdersModel.class);
    }

    /** Sends the SMS code to the member's mobile, unless the last one is still valid. */
    public void requestVerifyCode() {
        // Throttle example: a code sent at 100000 ms, asked again at 150000 ms, gives 50000, which
        // is below 60000, so the method returns and nothing is sent or reported. At 160000 ms the
        // gap is 60000, which is not below the limit, so a new code is sent.
        if (verifyCodeSentAt > 0 && System.currentTimeMillis() - verifyCodeSentAt < VERIFY_CODE_MILLIS) {
            return;
        }
        // No data type is given, because only the success flag of this answer is used.
        send(new RequestInfo(REQUEST_VERIFY_CODE, URL_VERIFY_CODE, new JSONObject(), new ResponseResult(), this, true), null);
    }

    /** Forgets the sent SMS code, so the next request sends a new one. */
    public void resetVerifyCode() {
        verifyCodeSentAt = 0;
    }

    /** Takes the order another member shared (its share id and the sharing member). */
    public void receiveShareOrder(String orderId, String shareId, String shareMemberId) {
        // Stored before sending, so both the success path and the error path can report which
        // order this was.
        receivingOrderId = orderId;
        JSONObject params = new JSONObject();
        put(params, "OrderId", orderId);
        put(params, "ShareId", shareId);
        put(params, "ShareMemberId", shareMemberId);
        send(new RequestInfo(REQUEST_RECEIVE, URL_RECEIVE_SHARE, params, new ResponseResult(), this, true),
                OperateShareOrdersResult.class);
    }

    private void send(RequestInfo info, Class<?> dataType) {
        // Every share request is marked as needing login.
        info.needLogin = true;
        RequestSender.send(context, info, dataType);
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            // Null values become empty strings, so every key is always present in the body; a
            // JSONException is printed and that key is skipped.
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The result list loads without showing the dialog, but onFinishRequest still dismisses
        // any dialog that is showing when it finishes.
        if (dialog != null && !dialog.isShowing() && requestCode != REQUEST_RESULT_LIST) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Data is read only from a successful answer, while the message is read whenever an answer
        // exists, so screens get the server's reason on failure.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        String message = result != null ? result.getMessage() : null;
        // Without a callback no answer is routed, though onFinishRequest still closes the dialog.
        if (callback == null) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_SHARE_INFO:
                // Anything other than an OrderShareModel, including a failed answer, is passed on
                // as null together with the message.
                callback.onGetOrderShareModel(data instanceof OrderShareModel ? (OrderShareModel) data : null, message);
                break;
            case REQUEST_RESULT_LIST:
                callback.onGetShareOrderList(data instanceof OrderShareResultListModel ? (OrderShareResultListModel) data : null);
                break;
            case REQUEST_SHARE_ORDERS:
                // A failed share shows the server's message as a toast and then reports null with
                // needCheck false.
                if (data instanceof ShareOrdersModel) {
                    callback.onShareOrders((ShareOrdersModel) data, false);
                } else {
                    showMessage(message);
                    callback.onShareOrders(null, false);
                }
                break;
            case REQUEST_VERIFY_CODE:
                if (ok) {
                    // The send time is recorded only on success, so a failed request leaves the
                    // throttle open for an immediate retry.
                    verifyCodeSentAt = System.currentTimeMillis();
                    // needCheck true with a null model tells the screen that a code was sent and
                    // must be entered.
                    callback.onShareOrders(null, true);
                } else {
                    // A failed code request only shows a toast; the callback hears nothing.
                    showMessage(message);
                }
                break;
            case REQUEST_RECEIVE:
                // The stored order id is passed along whether or not the data came back.
                callback.onOperateShareOrders(receivingOrderId, data instanceof OperateShareOrdersResult
                        ? (OperateShareOrdersResult) data : null);
                break;
        }
        return false;
    }

    private void showMessage(String message) {
        if (!StringUtil.isEmpty(message)) {
            ToastUtil.show(context, message);
        }
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change is handled exactly like a network error: the same null results go to the
        // callback.
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback == null) {
            return false;
        }
        // REQUEST_VERIFY_CODE has no case here, so a failed code request reaches the callback
        // through neither this method nor onResponseAuthChange.
        switch (requestCode) {
            case REQUEST_SHARE_INFO:
                callback.onGetOrderShareModel(null, null);
                break;
            case REQUEST_RESULT_LIST:
                callback.onGetShareOrderList(null);
                break;
            case REQUEST_SHARE_ORDERS:
                callback.onShareOrders(null, false);
                break;
            case REQUEST_RECEIVE:
                callback.onOperateShareOrders(receivingOrderId, null);
                break;
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            // Any exception from dismiss is printed and swallowed, so finishing a request never
            // throws.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /** What the share screens hear of. */
    public interface ShareOrderCallback {
        /** The share terms of the order (null when they could not be had) and the server's message. */
        void onGetOrderShareModel(OrderShareModel shareModel, String message);

        /** The people the order is shared with (null when the list could not be had). */
        void onGetShareOrderList(OrderShareResultListModel resultListModel);

        /**
         * needCheck: an SMS code was sent (model is null then); else the answer to sharing, null
         * when it failed.
         */
        void onShareOrders(ShareOrdersModel shareOrdersModel, boolean needCheck);

        /** The answer to taking a shared order (null when it failed). */
        void onOperateShareOrders(String orderId, OperateShareOrdersResult result);

        /** A notice the share screens show about a share that did not go through. */
        void onShareAlert(OrderShareAlertData alertData);
    }
}
