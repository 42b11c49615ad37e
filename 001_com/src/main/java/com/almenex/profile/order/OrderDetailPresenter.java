/*
 * Sends every server request of the hotel order detail page and delivers each answer, by request
 * code, to the page's OrderDetailCallback, or to a QuickCheckInListener for the quick check-in
 * entry. Most requests go through send, with a new DetailRequestCallback, a plain ResponseResult
 * parser and an optional data class. The order and the ticket requests use their own response
 * parsers. A request code's pair of values often carries a variant, such as network against cache
 * or with or without a dialog, and showsDialog decides which codes open the shared progress
 * dialog. The callback is set after construction and may still be null, so every delivery checks
 * for it.
 */
package com.almenex.profile.order;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.IssueTicketResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.TicketIdResponse;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.TicketEntity;
import com.pelvevik.widget.LoadingView;
import com.almenex.home.entity.GiftBagOrderDetail;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.almenex.hotel.order.bookingsuccess.model.OrderCancelRuleResp;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.profile.order.model.OrderDetailAdBannerData;
import com.almenex.profile.order.model.OrderDetailOnlineCheckinData;
import com.almenex.profile.order.model.OrderQuickCheckIn;
import com.almenex.profile.order.model.OrderSaleData;
import com.almenex.profile.order.model.ResvSMSResultObj;
import com.almenex.profile.order.model.XpmsOrderCommonPayInfoRes;
import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Server side of the hotel order detail (HotelOrderDetailFragment): the order itself (the page's
 * loading view shows while it loads and the retry state when it fails), the booking SMS, the
 * online check-in, banner and cancel rule of the order, the sesame-credit check-in and the
 * marketing picture of its hotel, gift bags, the wallet check-in ticket, the cashier data of an
 * order paid online, and cancelling. The online check-in card asks it for the quick check-in entry.
 */
public class OrderDetailPresenter {

    /**
     * Paths on the app's server; the order detail and overseas order detail paths are the ones the
     * list page also uses for pay data.
     */
    static final String URL_ORDER_DETAIL = "/local/resv/GetOrderDetail/";
    static final String URL_OUTLAND_ORDER_DETAIL = "/local/Resv/GetOutlandOrderDetail/";
    static final String URL_SEND_SMS = "/local/Resv/SendResvSMS/";
    static final String URL_ONLINE_CHECKIN = "/local/Resv/GetOrderDetailOnlineCheckin/";
    static final String URL_AD_BANNER = "/local/Resv/GetOrderDetailAdBanner/";
    static final String URL_CANCEL_RULE = "/local/Resv/GetOrderCancelRule/";
    static final String URL_SHARE_INFO = "/local/Order/GetOrderShareInfo/";
    static final String URL_SESAME_CREDIT = "/local/Resv/GetCheckInBySesameCredit/";
    static final String URL_SALE_DATA = "/local/Hotel/GetOrderSaleData/";
    static final String URL_GIFT_BAGS = "/local/hotel/GetHornorGiftOrderDetail/";
    static final String URL_TICKET_ID = "/local/Wallet/GetTicketID/";
    static final String URL_ISSUE_TICKET = "/local/Wallet/IssuingTicket/";
    static final String URL_COMMON_PAY_INFO = "/local/Pay/GetXpmsOrderCommonPayInfo/";
    static final String URL_CANCEL = "/local/resv/OrderCancel/";
    static final String URL_QUICK_CHECKIN = "/local/Resv/GetOrderQuickCheckIn/";

    /**
     * Codes that come in pairs (DETAIL and DETAIL_CACHE, SMS and SMS_SHOW, ONLINE_CHECKIN and its
     * LOADING variant) share one path and one handler, and differ only in the flag the answer is
     * delivered with.
     */
    static final int REQUEST_DETAIL = 1;
    static final int REQUEST_DETAIL_CACHE = 2;
    static final int REQUEST_SMS = 3;
    static final int REQUEST_SMS_SHOW = 4;
    static final int REQUEST_ONLINE_CHECKIN = 5;
    static final int REQUEST_ONLINE_CHECKIN_LOADING = 6;
    static final int REQUEST_AD_BANNER = 7;
    static final int REQUEST_CANCEL_RULE = 8;
    static final int REQUEST_SHARE = 9;
    static final int REQUEST_SESAME = 10;
    static final int REQUEST_SALE = 11;
    static final int REQUEST_GIFT_BAGS = 12;
    static final int REQUEST_TICKET = 13;
    static final int REQUEST_ISSUE_TICKET = 14;
    static final int REQUEST_PAY_INFO = 15;
    static final int REQUEST_CANCEL = 16;
    static final int REQUEST_QUICK_CHECKIN = 17;

    /**
     * Besides the order itself, most of these receive null when the answer fails or its data has
     * another type; the cases in onResponseSuccess show which ones are skipped instead.
     */
    public interface OrderDetailCallback {
        void onOrderLoaded(OrderInfo orderInfo, boolean fromNetwork);

        void onGiftBagsLoaded(List<GiftBagOrderDetail> gbOrderDetails);

        void onOrderCancelled(ResponseResult cancelResponseResult);

        void onTicketLoaded(TicketEntity ticketEntity);

        void onTicketIdReceived(String ticketId);

        void onRequestFailed();

        void onOnlineCheckinLoaded(OrderDetailOnlineCheckinData data, boolean fromNetwork);

        void onRequestFinished();

        void onSmsResult(ResvSMSResultObj smsResultObj, boolean show);

        void onSaleDataLoaded(OrderSaleData data);

        void onCommonPayInfoLoaded(XpmsOrderCommonPayInfoRes res, OrderInfo orderInfo);

        void onSesameCreditLoaded(CheckInBySesameCreditModel model);

        void onAdBannerLoaded(OrderDetailAdBannerData data);

        void onCancelRuleLoaded(OrderCancelRuleResp rule);
    }

    public interface QuickCheckInListener {
        void onQuickCheckIn(OrderQuickCheckIn orderQuickCheckIn);
    }

    private final Context context;
    private final Dialog dialog;
    private final LoadingView loadingView;
    private OrderDetailCallback callback;
    /**
     * Replaced by every requestQuickCheckIn call, so only the latest caller hears the answer.
     */
    private QuickCheckInListener quickCheckInListener;
    /** The order whose cashier data was asked for (handed back with the answer). */
    private OrderInfo payOrder;
    /** What the order's share check answered last (null before, or when it failed). */
    private OrderShareModel shareModel;

    /**
     * The dialog and the loading view may be null; every use of them checks first.
     */
    public OrderDetailPresenter(Context context, Dialog dialog, LoadingView loadingView) {
        this.context = context;
        this.dialog = dialog;
        this.loadingView = loadingView;
    }

    public void setCallback(OrderDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Loads the order (overseas orders from their own address); fromNetwork false lets a cached
     * answer serve (pull-to-refresh, retry).
     */
    public void loadOrderDetail(String hotelRegion, String orderNumber, String orderId, int isHistory, boolean fromNetwork) {
        JSONObject params = new JSONObject();
        try {
            // Example: orderNumber "0" or blank gives resno = orderId; "H123" is used as is, and
            // orderId is sent alongside either way.
            params.put("resno", isEmptyNo(orderNumber) ? orderId : orderNumber);
            params.put("orderId", orderId);
            params.put("isHistory", isHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No dialog is shown here: a network load drives the page's loading view instead, and a
        // cache read shows nothing.
        RequestInfo info = new RequestInfo(fromNetwork ? REQUEST_DETAIL : REQUEST_DETAIL_CACHE,
                "outland".equals(hotelRegion) ? URL_OUTLAND_ORDER_DETAIL : URL_ORDER_DETAIL, params,
                new OrderDetailResponse(), new DetailRequestCallback(), false);
        // A network load stores its answer in the cache, and the cache code reads it back.
        info.cacheMode = fromNetwork ? RequestInfo.cacheType.writeCache : RequestInfo.cacheType.readCache;
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** Sends the booking SMS again (show: a toast tells it was sent). */
    public void sendSms(String orderNo, boolean show) {
        // With no usable order number nothing is sent, and the callback is never called.
        if (isEmptyNo(orderNo))
            return;
        // The show flag also opens the dialog and comes back to onSmsResult as its second
        // argument.
        send(show ? REQUEST_SMS_SHOW : REQUEST_SMS, URL_SEND_SMS, params("resno", orderNo), show, ResvSMSResultObj.class);
    }

    /** The order's online check-in card, its banner and its cancel rule. */
    public void loadOrderExtras(String orderNumber, String orderId, boolean showLoading) {
        // The same fallback as the order load: an empty or "0" order number is replaced by the
        // order id.
        String orderNo = isEmptyNo(orderNumber) ? orderId : orderNumber;
        // Three independent requests; their answers may arrive in any order, and only the check-in
        // one can show the dialog.
        send(showLoading ? REQUEST_ONLINE_CHECKIN_LOADING : REQUEST_ONLINE_CHECKIN, URL_ONLINE_CHECKIN,
                params("resno", orderNo), showLoading, OrderDetailOnlineCheckinData.class);
        send(REQUEST_AD_BANNER, URL_AD_BANNER, params("resno", orderNo), false, OrderDetailAdBannerData.class);
        send(REQUEST_CANCEL_RULE, URL_CANCEL_RULE, params("resno", orderNo), false, OrderCancelRuleResp.class);
    }

    /** Asks whether the order (or the share of it) can be shared; the answer is kept for the share box. */
    public void checkShareable(String shareId, String resno) {
        // The order number goes into the body before the share id is added, and a null share id is
        // sent as an empty string.
        JSONObject params = params("resno", resno);
        try {
            params.put("ShareId", shareId == null ? "" : shareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_SHARE, URL_SHARE_INFO, params, false, OrderShareModel.class);
    }

    /** The sesame-credit check-in offer of the order's hotel. */
    public void requestOrderHotelInfo(String hotelId, String orderNo) {
        JSONObject params = params("hotelId", hotelId);
        try {
            params.put("resno", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_SESAME, URL_SESAME_CREDIT, params, false, CheckInBySesameCreditModel.class);
    }

    /** The marketing picture of the hotel. */
    public void requestHotelInfo(String hotelId) {
        send(REQUEST_SALE, URL_SALE_DATA, params("hotelId", hotelId), false, OrderSaleData.class);
    }

    public void requestGiftBags(String orderNumber) {
        // No data class is given, so the answer's raw data is parsed later as a JSON array of gift
        // bags.
        send(REQUEST_GIFT_BAGS, URL_GIFT_BAGS, params("resno", orderNumber), false, null);
    }

    /** The wallet check-in ticket of the order, if one was issued. */
    public void requestOrderStatus(String resno) {
        RequestInfo info = new RequestInfo(REQUEST_TICKET, URL_TICKET_ID, params("resno", resno), true,
                new TicketIdResponse(), new DetailRequestCallback(), false);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** Issues the wallet check-in ticket of the order. */
    public void requestWalletTicket(String resno) {
        RequestInfo info = new RequestInfo(REQUEST_ISSUE_TICKET, URL_ISSUE_TICKET, params("resno", resno),
                new IssueTicketResponse(), new DetailRequestCallback(), true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** The cashier data of an order paid through the hotel's own system. */
    public void requestCommonPayInfo(String hotelId, String resno, OrderInfo orderInfo) {
        // The most recent order is kept here and returned with the cashier data, so overlapping
        // calls all report the last order passed in.
        payOrder = orderInfo;
        JSONObject params = params("hotelId", hotelId);
        try {
            params.put("resno", resno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_PAY_INFO, URL_COMMON_PAY_INFO, params, true, XpmsOrderCommonPayInfoRes.class);
    }

    public void cancelOrder(OrderInfo orderInfo, String orderId) {
        JSONObject params = new JSONObject();
        try {
            // The order's own number is preferred; if the order is null or its number is empty or
            // "0", the separate order id is sent.
            params.put("resno", orderInfo != null && !isEmptyNo(orderInfo.resno) ? orderInfo.resno : orderId);
            // Without an order the hotel ID goes out empty.
            params.put("hotelID", orderInfo != null ? orderInfo.hotelID : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog blocks the page while the cancel request is pending.
        send(REQUEST_CANCEL, URL_CANCEL, params, true, null);
    }

    /** The quick check-in entry of the order's online check-in card (null when the server gives none). */
    public void requestQuickCheckIn(String orderId, QuickCheckInListener listener) {
        // The listener is kept in a field, because the answer arrives later through
        // DetailRequestCallback.
        quickCheckInListener = listener;
        send(REQUEST_QUICK_CHECKIN, URL_QUICK_CHECKIN, params("resno", orderId), false, OrderQuickCheckIn.class);
    }

    /**
     * Treats null, blank and "0" as no order number: "0" and " " give true, and "H1" gives false.
     */
    private static boolean isEmptyNo(String no) {
        return no == null || no.trim().length() == 0 || "0".equals(no);
    }

    /**
     * Builds a one-key body, and a null value becomes an empty string.
     */
    private static JSONObject params(String key, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * With a data class, RequestSender also gets the type the answer's data should take; without
     * one, the two-argument send is used.
     */
    private void send(int requestCode, String url, JSONObject params, boolean showDialog, Class<?> dataType) {
        RequestInfo info = new RequestInfo(requestCode, url, params, new ResponseResult(), new DetailRequestCallback(), showDialog);
        info.needLogin = true;
        if (dataType == null) {
            RequestSender.send(context, info);
        } else {
            RequestSender.send(context, info, dataType);
        }
    }

    /**
     * The only codes whose requests open the shared dialog; onBeforeRequest and onFinishRequest
     * both use this list, so a dialog opened here is always closed again.
     */
    private boolean showsDialog(int code) {
        return code == REQUEST_SMS_SHOW || code == REQUEST_ONLINE_CHECKIN_LOADING || code == REQUEST_ISSUE_TICKET
                || code == REQUEST_PAY_INFO || code == REQUEST_CANCEL;
    }

    /**
     * A new instance goes with each request, but all of them read and write the presenter's
     * fields, such as shareModel, payOrder and the listener.
     */
    private class DetailRequestCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int code) {
            // The loading view starts only for a network load; a cache read still ends it through
            // the finished or failed view.
            if (code == REQUEST_DETAIL && loadingView != null) {
                loadingView.startLoading();
            }
            if (showsDialog(code) && dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
                dialog.show();
            }
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int code) {
            // A failed or null answer leaves data null, so the cases below treat it the same as
            // data of the wrong type.
            boolean ok = result != null && result.isSuccess();
            Object data = ok ? result.getData() : null;
            switch (code) {
                case REQUEST_DETAIL:
                case REQUEST_DETAIL_CACHE:
                    // A successful answer that holds no order counts as a failure as well.
                    OrderInfo orderInfo = ok ? ((OrderDetailResponse) result).getOrderInfo() : null;
                    if (loadingView != null) {
                        if (orderInfo != null) {
                            loadingView.finished();
                        } else {
                            // The failed view shows the server's message, or an empty string when
                            // there is none.
                            loadingView.showFaildView(result != null && result.getMessage() != null ? result.getMessage() : "");
                        }
                    }
                    if (callback != null) {
                        if (orderInfo != null) {
                            // The second argument is true only for the network load, not for the
                            // cache read.
                            callback.onOrderLoaded(orderInfo, code == REQUEST_DETAIL);
                        } else {
                            callback.onRequestFailed();
                        }
                    }
                    break;
                case REQUEST_SMS:
                case REQUEST_SMS_SHOW:
                    if (callback != null)
                        callback.onSmsResult(data instanceof ResvSMSResultObj ? (ResvSMSResultObj) data : null, code == REQUEST_SMS_SHOW);
                    break;
                case REQUEST_ONLINE_CHECKIN:
                case REQUEST_ONLINE_CHECKIN_LOADING:
                    if (callback != null && data instanceof OrderDetailOnlineCheckinData)
                        callback.onOnlineCheckinLoaded((OrderDetailOnlineCheckinData) data, code == REQUEST_ONLINE_CHECKIN_LOADING);
                    break;
                case REQUEST_AD_BANNER:
                    if (callback != null)
                        callback.onAdBannerLoaded(data instanceof OrderDetailAdBannerData ? (OrderDetailAdBannerData) data : null);
                    break;
                case REQUEST_CANCEL_RULE:
                    if (callback != null && data instanceof OrderCancelRuleResp)
                        callback.onCancelRuleLoaded((OrderCancelRuleResp) data);
                    break;
                case REQUEST_SHARE:
                    // Each answer replaces the last one, and a failure clears it to null.
                    shareModel = data instanceof OrderShareModel ? (OrderShareModel) data : null;
                    break;
                case REQUEST_SESAME:
                    if (callback != null)
                        callback.onSesameCreditLoaded(data instanceof CheckInBySesameCreditModel ? (CheckInBySesameCreditModel) data : null);
                    break;
                case REQUEST_SALE:
                    if (callback != null && data instanceof OrderSaleData)
                        callback.onSaleDataLoaded((OrderSaleData) data);
                    break;
                case REQUEST_GIFT_BAGS:
                    if (callback != null && data != null)
                        callback.onGiftBagsLoaded(JSON.parseArray(data.toString(), GiftBagOrderDetail.class));
                    break;
                case REQUEST_TICKET:
                    // The ticket and ticket-id answers are read through their own parsers, and
                    // only on success.
                    if (callback != null && ok)
                        callback.onTicketLoaded(((TicketIdResponse) result).getTicket());
                    break;
                case REQUEST_ISSUE_TICKET:
                    if (callback != null && ok)
                        callback.onTicketIdReceived(((IssueTicketResponse) result).getTicketId());
                    break;
                case REQUEST_PAY_INFO:
                    // A failed answer, or a missing callback, shows the server's message in a
                    // dialog instead.
                    if (ok && callback != null)
                        callback.onCommonPayInfoLoaded(data instanceof XpmsOrderCommonPayInfoRes ? (XpmsOrderCommonPayInfoRes) data : null, payOrder);
                    else if (result != null)
                        NetworkUtil.ShowDialog(context, result.getMessage());
                    break;
                case REQUEST_CANCEL:
                    // Called with the result whether it succeeded, failed or is null, so the page
                    // decides what to tell the user.
                    if (callback != null)
                        callback.onOrderCancelled(result);
                    break;
                case REQUEST_QUICK_CHECKIN:
                    // The listener also gets null when the answer failed or carried other data, so
                    // it always hears back.
                    if (quickCheckInListener != null)
                        quickCheckInListener.onQuickCheckIn(data instanceof OrderQuickCheckIn ? (OrderQuickCheckIn) data : null);
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int code) {
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int code) {
            // A transport error on either order load shows the failed view without a message and
            // reports the failure.
            if (code == REQUEST_DETAIL || code == REQUEST_DETAIL_CACHE) {
                if (loadingView != null)
                    loadingView.showFaildView();
                if (callback != null)
                    callback.onRequestFailed();
            } else if (code == REQUEST_QUICK_CHECKIN && quickCheckInListener != null) {
                // For the quick check-in entry an error is reported as null, the same as an empty
                // answer.
                quickCheckInListener.onQuickCheckIn(null);
            }
            return false;
        }

        @Override
        public boolean onFinishRequest(int code) {
            // The dialog closes only for the codes that opened it, so a dialog opened by another
            // request stays up.
            if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
                dialog.dismiss();
            }
            // The page is told a request ended only for the order loads and the online check-in
            // loads, whether they succeeded or failed.
            if ((code == REQUEST_DETAIL || code == REQUEST_DETAIL_CACHE || code == REQUEST_ONLINE_CHECKIN
                    || code == REQUEST_ONLINE_CHECKIN_LOADING) && callback != null) {
                callback.onRequestFinished();
            }
            return false;
        }
    }
}
