/*
 * Each public request method builds a JSON body, with null values sent as empty strings, and
 * passes it to send(). send() tags the request with its code, records whether it wants the loading
 * dialog, and optionally names a class to parse the answer's data into. The callbacks come back
 * with that code: onResponseSuccess casts the parser chosen in send and passes only the useful
 * answers to the view. The loading bits let overlapping requests share one dialog, and destroy()
 * cuts the view off so late callbacks change nothing on screen.
 */
package com.almenex.htrip;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.api.ArrearsQueryResult;
import com.pelvevik.biz.response.FrontPageOrderResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.bean.LockKeyResult;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.htripv2.ContinueLiveRequester;
import com.almenex.htrip.model.HtripDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server side of the older trip page (FMHTrip): the order of the front page and its trip data,
 * the order's details, the phone door key, the room-cleaning praise, the extend-stay log, the
 * unpaid total and the stay's invoice. Answers go to the HtripView.
 */
public class HtripPresenter implements RequestCallback {

    static final String URL_FRONT_PAGE_ORDER = "/local/resv/QueryFrontPageOrder/";
    static final String URL_HTRIP_DATA = "/local/Resv/GetHtripDataInfo/";
    static final String URL_ORDER_DETAIL = "/local/resv/GetOrderDetail/";
    static final String URL_MOBILE_LOCK_KEY = "/local/Resv/GetMobileLockKey/";
    static final String URL_ROOM_SERVICE_LIKE = "/local/Resv/SubmitRoomServiceLike/";
    static final String URL_CONTINUE_ROOM_LOG = "/local/Resv/GetContinueRoomLog/";
    static final String URL_ARREARAGE = "/local/Resv/QueryReceiveTotalArrearage/";

    /**
     * The request codes double as bit positions in loading. They must stay distinct and below 32
     * (an int's bits), or two requests would share one dialog bit.
     */
    static final int REQUEST_FRONT_PAGE_ORDER = 1;
    static final int REQUEST_HTRIP_DATA = 2;
    static final int REQUEST_ORDER_DETAIL = 3;
    static final int REQUEST_LOCK_KEY = 4;
    static final int REQUEST_ROOM_SERVICE_LIKE = 5;
    static final int REQUEST_CONTINUE_ROOM_LOG = 6;
    static final int REQUEST_ARREARAGE = 7;

    private final Activity activity;
    private HtripView view;
    /**
     * May start null; onBeforeRequest then creates it through NetworkUtil, and later requests
     * reuse it.
     */
    private Dialog dialog;
    /** The requests under way that show the loading dialog. */
    private int loading;

    public HtripPresenter(Activity activity, HtripView view, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    /** The order the trip page shows (the first of the front-page orders; none -> null). */
    public void getOrderInfo(boolean showLoading) {
        JSONObject p = new JSONObject();
        // IsRefresh carries MyApplication.refreshFlag as it stands; a null flag goes as an empty
        // string.
        put(p, "IsRefresh", MyApplication.refreshFlag);
        send(REQUEST_FRONT_PAGE_ORDER, URL_FRONT_PAGE_ORDER, p, new FrontPageOrderResponse(), showLoading, null);
    }

    /** The trip data of the order (room, breakfast, invoice, check-in ...). */
    public void requestHtripDataInfo(String orderId, boolean showLoading) {
        // Because a type is passed, the answer's data is parsed as HtripDataInfo and later checked
        // with instanceof.
        send(REQUEST_HTRIP_DATA, URL_HTRIP_DATA, params("resno", orderId), new ResponseResult(), showLoading, HtripDataInfo.class);
    }

    public void getHotelOrderDetail(String orderId) {
        send(REQUEST_ORDER_DETAIL, URL_ORDER_DETAIL, params("resno", orderId), new OrderDetailResponse(), true, null);
    }

    /** The phone key of the room's door (code: the order, or the guest's id code for the elevator). */
    public void getMobileLockKey(String hotelId, String code) {
        JSONObject p = params("hotelId", hotelId);
        put(p, "code", code);
        // Always sent with the dialog. A network error still reaches the view through
        // onResponseError.
        send(REQUEST_LOCK_KEY, URL_MOBILE_LOCK_KEY, p, new LockKeyResult(), true, null);
    }

    /** The guest praises the cleaning of the room. */
    public void submitRoomServiceLike(String receiveOrderId, String hotelId, String roomNum) {
        JSONObject p = params("receiveOrderId", receiveOrderId);
        put(p, "hotelId", hotelId);
        put(p, "roomNo", roomNum);
        send(REQUEST_ROOM_SERVICE_LIKE, URL_ROOM_SERVICE_LIKE, p, new ResponseResult(), true, null);
    }

    public void CheckContinualRoomLog(String orderId) {
        send(REQUEST_CONTINUE_ROOM_LOG, URL_CONTINUE_ROOM_LOG, params("resno", orderId), new ResponseResult(), true, ContinueRoomLog.class);
    }

    public void queryTotalArrearage(String receiveOrderId, String hotelId) {
        JSONObject p = params("receiveOrderId", receiveOrderId);
        put(p, "hotelid", hotelId);
        send(REQUEST_ARREARAGE, URL_ARREARAGE, p, new ArrearsQueryResult(), true, null);
    }

    /** The invoice the guest chose for the stay (the one invoice submission of the trip pages). */
    public void updateInvoice(String orderId, String hotelId, InvoiceTitle invoiceTitle, PrivateInvoiceEntity privateInvoice) {
        // Goes through ContinueLiveRequester with this page's activity and dialog. This presenter
        // is not its callback, so the result never comes back through HtripView.
        new ContinueLiveRequester(activity, null, dialog).submitInvoice(orderId, hotelId, invoiceTitle, privateInvoice);
    }

    /** The page is gone: the dialog closes and late answers are dropped. */
    public void destroy() {
        // Cleared first, so onResponseSuccess and onResponseError return early and onBeforeRequest
        // shows no dialog for requests still under way.
        view = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static JSONObject params(String key, Object value) {
        JSONObject p = new JSONObject();
        put(p, key, value);
        return p;
    }

    private static void put(JSONObject p, String key, Object value) {
        try {
            // A null value is sent as an empty string, so the key is always present. On
            // JSONException the key is left out and the request still goes.
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets or clears the request's bit in loading before sending, so a request re-sent with
     * showLoading false no longer holds the dialog. Example: code 3 with loading sets 1 << 3 = 8,
     * and a loading of 4 becomes 12.
     */
    private void send(int code, String url, JSONObject params, ResponseResult parser, boolean showLoading, Class<?> dataType) {
        RequestInfo info = new RequestInfo(code, url, params, parser, this, showLoading);
        if (showLoading) {
            loading |= 1 << code;
        } else {
            loading &= ~(1 << code);
        }
        if (dataType == null) {
            RequestSender.send(activity, info);
        } else {
            RequestSender.send(activity, info, dataType);
        }
    }

    private boolean showsDialog(int code) {
        return (loading & (1 << code)) != 0;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // Shows the dialog only for a request whose bit is set and only while the page lives. A
        // second request that finds it already showing leaves it as is.
        if (showsDialog(code) && view != null && NetworkUtil.isContextAlive(activity)) {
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
        // After destroy() nothing reaches the page, though onFinishRequest still clears the
        // request's bit.
        if (view == null) {
            return false;
        }
        boolean ok = result.isSuccess();
        switch (code) {
            case REQUEST_FRONT_PAGE_ORDER:
                if (ok) {
                    FrontPageOrderResponse orders = (FrontPageOrderResponse) result;
                    // Only the first order is shown; a null or empty list gives null, the page's
                    // no-order case. A failed answer calls nothing.
                    view.onQueryFrontPageOrder(orders.getOrders() == null || orders.getOrders().isEmpty() ? null : orders.getOrders().get(0));
                }
                break;
            case REQUEST_HTRIP_DATA:
                // The instanceof check also rejects null data, so a success without data stays
                // silent.
                if (ok && result.getData() instanceof HtripDataInfo) {
                    view.onGetHtripDataInfo((HtripDataInfo) result.getData());
                }
                break;
            case REQUEST_ORDER_DETAIL:
                if (ok) {
                    view.onGetHotelOrderInfo(((OrderDetailResponse) result).getOrderInfo());
                } else {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_LOCK_KEY:
                // Passed on whether or not it succeeded: the view reads the key or the message
                // from the result itself.
                view.onLoadedMobileLockKey((LockKeyResult) result);
                break;
            case REQUEST_ROOM_SERVICE_LIKE:
                view.onSubmitRoomServiceComment(ok);
                break;
            case REQUEST_CONTINUE_ROOM_LOG:
                if (ok && result.getData() instanceof ContinueRoomLog) {
                    view.onGetContinueRoomLog((ContinueRoomLog) result.getData());
                } else if (!ok) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_ARREARAGE:
                // A success without an arrearage total is dropped silently; only a failure shows a
                // toast.
                if (ok && ((ArrearsQueryResult) result).getArrearage() != null) {
                    view.onQueryReceiveTotalArreage((ArrearsQueryResult) result);
                } else if (!ok) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String msg, int code) {
        // Only the door key answers a network error, with an empty LockKeyResult holding the
        // message, so the key screen always gets a reply. Other errors show nothing here.
        if (view != null && code == REQUEST_LOCK_KEY) {
            LockKeyResult none = new LockKeyResult();
            none.setMessage(msg);
            view.onLoadedMobileLockKey(none);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Example: codes 2 and 3 both loading gives 12. Finishing 3 leaves 4 and the dialog stays;
        // finishing 2 leaves 0 and the dialog closes.
        if (showsDialog(code)) {
            loading &= ~(1 << code);
            if (loading == 0 && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
                dialog.dismiss();
            }
        }
        return false;
    }

    /** What FMHTrip hears of. */
    public interface HtripView {
        /** The order the page shows; null: no order. */
        void onQueryFrontPageOrder(OrderSummary resOrder);

        /** The special-car addresses of the member. */
        void onGetAuthUrl(OauthURL authUrl);

        void onLoadedMobileLockKey(LockKeyResult result);

        void onSubmitRoomServiceComment(boolean success);

        void onGetHtripDataInfo(HtripDataInfo dataInfo);

        void onGetHotelOrderInfo(OrderInfo orderInfo);

        void onGetContinueRoomLog(ContinueRoomLog continueRoomLog);

        void onQueryReceiveTotalArreage(ArrearsQueryResult arrearsQueryResult);
    }
}
