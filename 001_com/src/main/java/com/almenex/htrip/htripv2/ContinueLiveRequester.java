/*
 * Builds one JSON body per call and sends it through RequestSender with this object as the
 * callback. Each public method has its own request code, and that code, passed back to the
 * callback methods, picks which RequesterCallback method receives the answer. Detail and room-log
 * requests run without the loading dialog, unless loadDetail asks for it through
 * REQUEST_DETAIL_LOADING. Every other request shows the dialog in onBeforeRequest and hides it in
 * onFinishRequest. The callback also hears onLoadingChanged and onRequestFinished around every
 * request, so a page can track activity without owning the dialog.
 */
package com.almenex.htrip.htripv2;

import android.content.Context;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server side of one stay's trip detail (FMHtripDetail, the extend-stay pages, the web page's app
 * actions): the stay's scenario detail, its extend-stay log, the amount still owed, the breakfast
 * package and the invoice chosen for it. Answers go to the RequesterCallback on the main thread.
 */
public class ContinueLiveRequester implements RequestCallback {

    static final String URL_SCENARIO_DETAIL = "/local/Scenario/GetScenarioDetail/";
    static final String URL_CONTINUE_ROOM_LOG = "/local/Resv/GetContinueRoomLog/";
    static final String URL_ARREARAGE = "/local/Resv/QueryReceiveTotalArrearage/";
    static final String URL_BREAKFAST_PACKAGE = "/local/Scenario/UpdateBreakfastPackage/";
    static final String URL_SUBMIT_INVOICE = "/local/Resv/SubmitInvoiceInfo/";

    /**
     * Request codes travel with each RequestInfo and come back in every callback method.
     * REQUEST_DETAIL and REQUEST_ROOM_LOG are the silent ones; all the others show the dialog.
     */
    static final int REQUEST_DETAIL = 1;
    static final int REQUEST_DETAIL_LOADING = 2;
    static final int REQUEST_ROOM_LOG = 3;
    static final int REQUEST_ARREARAGE = 4;
    static final int REQUEST_BREAKFAST = 5;
    static final int REQUEST_INVOICE = 6;

    private final Context context;
    private final RequesterCallback callback;
    /**
     * Not final: when the caller passes null, onBeforeRequest creates a dialog through NetworkUtil
     * and stores it here for later requests.
     */
    private Dialog dialog;

    public ContinueLiveRequester(Context context, RequesterCallback callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    /** The stay's detail; with showLoading a loading dialog shows until the answer. */
    public void loadDetail(String orderId, String receiveOrderId, boolean showLoading) {
        JSONObject p = new JSONObject();
        put(p, "resvOrderId", orderId);
        put(p, "receiveOrderId", receiveOrderId);
        // Both codes share the URL and the response type, and both answers reach
        // onScenarioDetailLoaded; only the dialog differs.
        send(showLoading ? REQUEST_DETAIL_LOADING : REQUEST_DETAIL, URL_SCENARIO_DETAIL, p, ScenarioDetail.class);
    }

    /** The extend-stay log of the reservation (which nights were added, and their state). */
    public void requestContinueRoomLog(String resNo) {
        JSONObject p = new JSONObject();
        put(p, "resno", resNo);
        send(REQUEST_ROOM_LOG, URL_CONTINUE_ROOM_LOG, p, ContinueRoomLog.class);
    }

    /** What the guest still owes for the stay (answer: a BizResponse with the arrearage). */
    public void requestArrearage(String receiveOrderId, String hotelId) {
        JSONObject p = new JSONObject();
        put(p, "receiveOrderId", receiveOrderId);
        put(p, "hotelid", hotelId);
        // Sent directly instead of through send(). The response holder is a BizResponse and no
        // data class is given, so onResponseSuccess reads the arrearage from the holder itself.
        RequestSender.send(context, new RequestInfo(REQUEST_ARREARAGE, URL_ARREARAGE, p, new BizResponse(), this, true));
    }

    /** Sets how many breakfasts of the stay's package are reserved. */
    public void updateBreakfastPackage(String orderId, String receiveOrderId, int breakfastNum) {
        JSONObject p = new JSONObject();
        put(p, "resvOrderId", orderId);
        put(p, "receiveOrderId", receiveOrderId);
        // The answer carries no model type (null dataType), so only success or failure is reported
        // back.
        put(p, "breakfastNum", breakfastNum);
        send(REQUEST_BREAKFAST, URL_BREAKFAST_PACKAGE, p, null);
    }

    /** The invoice the guest chose for the stay: a company title or a personal invoice. */
    public void submitInvoice(String orderId, String hotelId, InvoiceTitle title, PrivateInvoiceEntity privateInvoice) {
        JSONObject p = new JSONObject();
        put(p, "OrderId", orderId);
        put(p, "HotelID", hotelId);
        // Member id and name are added only when a GuestInfo instance exists; otherwise those keys
        // are absent.
        if (GuestInfo.GetInstance() != null) {
            put(p, "MemberId", GuestInfo.GetInstance().MemberID);
            put(p, "UserName", GuestInfo.GetInstance().Name);
        }
        // A company title wins when both are given, and its Type becomes InvoiceType. A personal
        // invoice is serialised to a JSON string with type "1". With neither, the body carries
        // only the order, hotel and member fields.
        if (title != null) {
            put(p, "Title", title.Title);
            put(p, "InvoiceType", String.valueOf(title.Type));
        } else if (privateInvoice != null) {
            put(p, "PrivateInvoice", JsonUtil.toJson(privateInvoice));
            put(p, "InvoiceType", "1");
        }
        send(REQUEST_INVOICE, URL_SUBMIT_INVOICE, p, null);
    }

    private static void put(JSONObject p, String key, Object value) {
        try {
            // Null values become empty strings, so every key is always present. Keys are literals,
            // so the catch could only fire for a non-finite number, and no caller here passes one.
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, Class<?> dataType) {
        // The final flag is false for exactly the two silent codes, which is the same rule
        // showsDialog applies.
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, code != REQUEST_DETAIL && code != REQUEST_ROOM_LOG);
        // Requests with no model type use the two-argument send; the others are given the class
        // that onResponseSuccess later checks with instanceof.
        if (dataType == null) {
            RequestSender.send(context, info);
        } else {
            RequestSender.send(context, info, dataType);
        }
    }

    private boolean showsDialog(int code) {
        return code != REQUEST_DETAIL && code != REQUEST_ROOM_LOG;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // The context is checked first, so no dialog is created or shown for a finished screen.
        if (showsDialog(code) && NetworkUtil.isContextAlive(context)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(context);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        if (callback != null) {
            // Fired for every request, silent ones included, so pages always see a start and stop
            // pair.
            callback.onLoadingChanged(true);
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // With no callback, answers are dropped.
        if (callback == null) {
            return false;
        }
        boolean ok = result != null && result.isSuccess();
        // Failed answers yield null data, so the typed callbacks below get null both on failure
        // and when the data has an unexpected type.
        Object data = ok ? result.getData() : null;
        switch (code) {
            case REQUEST_DETAIL:
            case REQUEST_DETAIL_LOADING:
                callback.onScenarioDetailLoaded(data instanceof ScenarioDetail ? (ScenarioDetail) data : null);
                break;
            case REQUEST_ROOM_LOG:
                callback.onContinueRoomLogLoaded(data instanceof ContinueRoomLog ? (ContinueRoomLog) data : null);
                break;
            case REQUEST_ARREARAGE:
                // The arrearage needs success, a BizResponse holder and a non-null arrearage; any
                // other answer makes the page hear onLoadFailed.
                if (ok && result instanceof BizResponse && ((BizResponse) result).getArrearage() != null) {
                    callback.onBizResponse((BizResponse) result);
                } else {
                    callback.onLoadFailed();
                }
                break;
            case REQUEST_BREAKFAST:
                if (ok) {
                    callback.onReserveSuccess();
                } else {
                    // A refused breakfast change asks the page to reload its detail with the
                    // loading dialog.
                    callback.onRefreshRequired(true);
                }
                break;
            case REQUEST_INVOICE:
                // Success and refusal both go to onInvoiceModified, and the flag tells which one
                // happened.
                callback.onInvoiceModified(ok);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (callback == null) {
            return false;
        }
        // A transport error on the invoice reports false through the same method as a refusal.
        // Every other request, the silent ones included, reports onLoadFailed.
        if (code == REQUEST_INVOICE) {
            callback.onInvoiceModified(false);
        } else {
            callback.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Uses the same guard as onBeforeRequest, so a silent request never closes a dialog that
        // another request opened.
        if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onLoadingChanged(false);
            // onLoadingChanged(false) always comes before onRequestFinished.
            callback.onRequestFinished();
        }
        return false;
    }

    /** What the trip detail pages hear of; each page overrides the ones it shows. */
    public interface RequesterCallback {
        /**
         * Receives null when the detail request failed or its data was not a ScenarioDetail.
         */
        default void onScenarioDetailLoaded(ScenarioDetail scenarioDetail) {
        }

        /**
         * Likewise receives null on failure or on unexpected data.
         */
        default void onContinueRoomLogLoaded(ContinueRoomLog continueRoomLog) {
        }

        /** The amount still owed for the stay (BizResponse.getArrearage()). */
        default void onBizResponse(BizResponse bizResponse) {
        }

        /**
         * False both for a refused submission and for a transport error.
         */
        default void onInvoiceModified(boolean isSuccess) {
        }

        /** The reservation's order (the web page pays it). */
        default void onOrderInfoLoaded(OrderInfo orderInfo) {
        }

        /** The breakfast package was reserved. */
        default void onReserveSuccess() {
        }

        /** The page is to reload its detail (with a loading dialog when showLoading). */
        default void onRefreshRequired(boolean showLoading) {
        }

        /**
         * Called with true from onBeforeRequest and with false from onFinishRequest, once each per
         * request.
         */
        default void onLoadingChanged(boolean isLoading) {
        }

        default void onRequestFinished() {
        }

        /**
         * Sent on transport errors of every request except the invoice, and when the arrearage
         * answer lacks an arrearage.
         */
        default void onLoadFailed() {
        }
    }
}
