/*
 * Sends the fill-order page's side requests through RequestSender and turns each answer into one
 * PaymentCallback call. Every query method builds a JSON parameter object, drops null values, and
 * sends it under its own request code. RequestSender then calls back into this object, and
 * onResponseSuccess uses that code to pick the callback method. Three requests pass no data type,
 * so their answers are parsed here from the whole answer JSON; the rest are expected to arrive
 * already typed in getData(). The only state shared between a request and its answer is the
 * last-room refresh flag, and the optional dialog is closed whenever any request finishes.
 */
package com.almenex.hotel.fillorder;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.almenex.hotel.fillorder.model.CancelTipsResponse;
import com.almenex.hotel.fillorder.model.CheckInvoiceInfoResponse;
import com.almenex.hotel.fillorder.model.DisposableGoods;
import com.almenex.hotel.fillorder.model.ExchangeCouponUseBannerResp;
import com.almenex.hotel.fillorder.model.GetBookingFormPointTipsResp;
import com.almenex.hotel.fillorder.model.LastRoomRightsCountDownResp;
import com.almenex.hotel.fillorder.model.OrderBookTipResp;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the overseas fill-order page (ActOverseaFillOrder) asks besides the booking itself: whether
 * the kept invoice title still holds, credit check-in (/local/Resv/GetCheckInBySesameCredit/, as
 * the order detail asks it), the booking tips, the points tips, the one-time goods, the last-room
 * right's countdown, the cancel tips and the exchange-coupon banner. Paths other than the credit
 * check-in are named after the app's /local/Resv/ requests (no other file gives them).
 * Answers go to {@link PaymentCallback}; a failed request gives its callback nothing (null), and
 * the one-time goods are told only when the answer holds them.
 */
public class PaymentPresenter implements RequestCallback {

    static final String URL_CHECK_INVOICE = "/local/Resv/CheckInvoiceInfo/";
    static final String URL_SESAME_CREDIT = "/local/Resv/GetCheckInBySesameCredit/";
    static final String URL_BOOK_TIP = "/local/Resv/GetOrderBookingTips/";
    static final String URL_POINT_TIPS = "/local/Resv/GetBookingFormPointTips/";
    static final String URL_DISPOSABLE_GOODS = "/local/Resv/GetDisposableGoods/";
    static final String URL_LAST_ROOM_RIGHTS = "/local/Resv/GetLastRoomRightsCountDown/";
    static final String URL_CANCEL_TIPS = "/local/Resv/GetCancelTips/";
    static final String URL_EXCHANGE_COUPON_BANNER = "/local/Resv/GetExchangeCouponUseBanner/";

    /**
     * Paths and codes pair one to one. The code is all onResponseSuccess has to tell answers
     * apart, so a new request needs its own distinct code and a matching case there.
     */
    static final int REQUEST_CHECK_INVOICE = 1;
    static final int REQUEST_SESAME_CREDIT = 2;
    static final int REQUEST_BOOK_TIP = 3;
    static final int REQUEST_POINT_TIPS = 4;
    static final int REQUEST_DISPOSABLE_GOODS = 5;
    static final int REQUEST_LAST_ROOM_RIGHTS = 6;
    static final int REQUEST_CANCEL_TIPS = 7;
    static final int REQUEST_EXCHANGE_COUPON_BANNER = 8;

    private final Context context;
    private final PaymentCallback callback;
    /**
     * This is an optional loading dialog that this class only ever dismisses, in onFinishRequest;
     * null is allowed.
     */
    private final Dialog dialog;
    /** Whether the page asked the last-room right again before booking (then it goes on booking). */
    private boolean lastRoomNeedRefresh;

    public PaymentPresenter(Context context, PaymentCallback callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void checkInvoiceInfo(InvoiceTitle invoiceTitle) {
        JSONObject params = new JSONObject();
        // With no title the request still goes out, with an empty parameter object. A title is
        // sent twice: once whole as a JSON string and once as its tax payer id alone.
        if (invoiceTitle != null) {
            put(params, "invoiceTitle", JsonUtil.toJson(invoiceTitle));
            put(params, "taxPayerId", invoiceTitle.taxPayerId);
        }
        // No data type is passed, so onResponseSuccess reads the whole answer as
        // CheckInvoiceInfoResponse.
        send(REQUEST_CHECK_INVOICE, URL_CHECK_INVOICE, params, null, false);
    }

    public void querySesameCredit(String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        send(REQUEST_SESAME_CREDIT, URL_SESAME_CREDIT, params, CheckInBySesameCreditModel.class, false);
    }

    public void queryOrderBookTip(String hotelId, int lastRoomNum, boolean isMinimumPrice, String xpmsActivityId,
                                  String checkInDate, String checkOutDate, String activityCode, String bookingType) {
        // stay() supplies hotelId and the two dates. Null strings here, and a null xpmsActivityId,
        // activityCode or bookingType, are left out, while the int and the boolean are always
        // sent.
        JSONObject params = stay(hotelId, checkInDate, checkOutDate);
        put(params, "lastRoomNum", lastRoomNum);
        put(params, "isMinimumPrice", isMinimumPrice);
        put(params, "xpmsActivityId", xpmsActivityId);
        put(params, "activityCode", activityCode);
        put(params, "bookingType", bookingType);
        // This answer is also parsed whole, as OrderBookTipResp, and only its obj reaches the
        // page.
        send(REQUEST_BOOK_TIP, URL_BOOK_TIP, params, null, false);
    }

    public void queryPointTips(String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        send(REQUEST_POINT_TIPS, URL_POINT_TIPS, params, GetBookingFormPointTipsResp.class, false);
    }

    public void queryDisposableGoods(String hotelId, String sourceType, String checkInDate, String checkOutDate) {
        JSONObject params = stay(hotelId, checkInDate, checkOutDate);
        put(params, "sourceType", sourceType);
        // This is the third request parsed whole. The page hears of it only when the parsed goods
        // carry an obj.
        send(REQUEST_DISPOSABLE_GOODS, URL_DISPOSABLE_GOODS, params, null, false);
    }

    /**
     * The last-room right's countdown; needRefresh: asked right before booking (the answer then
     * lets the page go on), else when the page opens.
     */
    public void queryLastRoomRights(boolean needRefresh) {
        // The flag is stored before sending because the answer does not carry it. It is a single
        // field, so if two last-room requests overlap, both answers report the flag of the later
        // call.
        lastRoomNeedRefresh = needRefresh;
        // The loading indicator shows only for the pre-booking check, which the page waits on; the
        // query made when the page opens runs without it.
        send(REQUEST_LAST_ROOM_RIGHTS, URL_LAST_ROOM_RIGHTS, new JSONObject(), LastRoomRightsCountDownResp.class, needRefresh);
    }

    public void queryCancelTips(String hotelId, String ratePlanCode) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "ratePlanCode", ratePlanCode);
        send(REQUEST_CANCEL_TIPS, URL_CANCEL_TIPS, params, CancelTipsResponse.class, false);
    }

    public void queryExchangeCouponBanner(String activityCode, String checkInDate, String checkOutDate, String hotelId) {
        JSONObject params = stay(hotelId, checkInDate, checkOutDate);
        put(params, "activityCode", activityCode);
        send(REQUEST_EXCHANGE_COUPON_BANNER, URL_EXCHANGE_COUPON_BANNER, params, ExchangeCouponUseBannerResp.class, false);
    }

    /**
     * This builds the shared base for requests keyed by hotel and stay dates. Callers add their
     * own keys to the returned object.
     */
    private static JSONObject stay(String hotelId, String checkInDate, String checkOutDate) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        return params;
    }

    private static void put(JSONObject params, String key, Object value) {
        // A null value is skipped, so the server sees the key as absent rather than as JSON null.
        if (value == null) {
            return;
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType, boolean showLoading) {
        // A fresh ResponseResult is made per call. This presenter is the callback for every
        // request, so every answer comes back through the methods below.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, showLoading), dataType);
    }

    /** The whole answer read as the given response class (those carry their own "obj"). */
    private static <T> T whole(ResponseResult result, Class<T> type) {
        // Returns null when the answer has no JSON. Otherwise the whole JSON text is mapped onto
        // the given class.
        return result.getJson() == null ? null : JsonUtil.fromJson(result.getJson().toString(), type);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // With no page callback, answers are dropped.
        if (callback == null) {
            return false;
        }
        // For a null or unsuccessful result, ok is false: data is null and whole() is skipped.
        // Every callback below then gets null, except disposable goods, which gets no call at all.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_CHECK_INVOICE:
                callback.onInvoiceChecked(ok ? whole(result, CheckInvoiceInfoResponse.class) : null);
                break;
            case REQUEST_SESAME_CREDIT:
                // The instanceof test doubles as a type check: data of any class other than the
                // one sent with the request becomes null instead of a ClassCastException.
                callback.onSesameCredit(data instanceof CheckInBySesameCreditModel ? (CheckInBySesameCreditModel) data : null);
                break;
            case REQUEST_BOOK_TIP:
                OrderBookTipResp tips = ok ? whole(result, OrderBookTipResp.class) : null;
                // A successful answer whose obj is null still reaches the page, as null.
                callback.onOrderBookTip(tips == null ? null : tips.obj);
                break;
            case REQUEST_POINT_TIPS:
                callback.onPointTips(data instanceof GetBookingFormPointTipsResp ? (GetBookingFormPointTipsResp) data : null);
                break;
            case REQUEST_DISPOSABLE_GOODS:
                DisposableGoods goods = ok ? whole(result, DisposableGoods.class) : null;
                // When either the parse or its obj is empty, the page gets no call.
                if (goods != null && goods.obj != null) {
                    callback.onDisposableGoods(goods);
                }
                break;
            case REQUEST_LAST_ROOM_RIGHTS:
                // This passes back the flag stored when the request was sent, so the page can tell
                // the pre-booking check from the one made on opening.
                callback.onLastRoomRights(data instanceof LastRoomRightsCountDownResp ? (LastRoomRightsCountDownResp) data : null,
                        lastRoomNeedRefresh);
                break;
            case REQUEST_CANCEL_TIPS:
                callback.onCancelTips(data instanceof CancelTipsResponse ? (CancelTipsResponse) data : null);
                break;
            case REQUEST_EXCHANGE_COUPON_BANNER:
                callback.onExchangeCouponBanner(data instanceof ExchangeCouponUseBannerResp ? (ExchangeCouponUseBannerResp) data : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A transport error on any other request code produces no callback.
        if (callback != null && requestCode == REQUEST_LAST_ROOM_RIGHTS) {
            // the countdown could not be asked: the page goes on as with no answer
            callback.onLastRoomRights(null, lastRoomNeedRefresh);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // This runs for every request code, so the first request to finish closes the dialog even
        // while others are still pending.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the page hears of these requests. */
    public interface PaymentCallback {
        void onPointTips(GetBookingFormPointTipsResp resp);

        void onDisposableGoods(DisposableGoods result);

        void onOrderBookTip(OrderBookTipResp.OBJ data);

        void onExchangeCouponBanner(ExchangeCouponUseBannerResp resp);

        /**
         * needRefresh is the flag given to queryLastRoomRights. resp is null both for an
         * unsuccessful answer and for a transport error.
         */
        void onLastRoomRights(LastRoomRightsCountDownResp resp, boolean needRefresh);

        void onCancelTips(CancelTipsResponse response);

        /**
         * Null when the request failed or the answer had no JSON.
         */
        void onInvoiceChecked(CheckInvoiceInfoResponse response);

        void onSesameCredit(CheckInBySesameCreditModel response);
    }
}
