/*
 * Builds the hotel order list's server requests and routes each answer, by its request code, to
 * the fragment's OrderListCallback. Each public method fills a JSON body and hands it to send,
 * which attaches a new ListRequestCallback. That callback copies the tab fields when it is
 * created, so the load methods must set those fields before sending. One shared progress dialog
 * shows around most requests, but never for a next-page load or while the pull-to-refresh spinner
 * is already turning.
 */
package com.almenex.profile.order;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.HourAleteResponse;
import com.pelvevik.biz.ResponsePaser.PayInfoResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.entity.OrderInfo;
import com.almenex.profile.order.model.XpmsOrderCommonPayInfoRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server side of the hotel order list (HotelOrderListFragment):
 * the orders of a tab page by page (a tab code of 10 or more asks the next page of tab code - 10),
 * the hour-room orders, deleting an order (a received shared order by its share id), and the pay
 * data of an order before the cashier opens. The pull-to-refresh spinner stops with every answer.
 */
public class HotelOrderListPresenter {

    /**
     * Paths on the app's server, relative to its base address; the plain pay-info path is the same
     * one the order detail page loads orders from.
     */
    static final String URL_ORDER_LIST = "/local/resv/GetOrderList/";
    static final String URL_HOUR_ROOM_LIST = "/local/resv/GetHourRoomOrderList/";
    static final String URL_DELETE_ORDER = "/local/resv/DeleteOrder/";
    static final String URL_PAY_INFO = "/local/resv/GetOrderDetail/";
    static final String URL_OUTLAND_PAY_INFO = "/local/Resv/GetOutlandOrderDetail/";
    static final String URL_XPMS_PAY_INFO = "/local/Pay/GetXpmsOrderCommonPayInfo/";

    /**
     * Every list request asks for pages of 50 orders, whatever the tab.
     */
    static final int PAGE_SIZE = 50;

    /**
     * Request codes travel with each request and come back to ListRequestCallback, which uses them
     * to choose the callback method and the dialog behaviour.
     */
    static final int REQUEST_ORDERS = 1;
    static final int REQUEST_MORE_ORDERS = 2;
    static final int REQUEST_HOUR_ROOMS = 3;
    static final int REQUEST_DELETE = 4;
    static final int REQUEST_PAY_INFO = 5;
    static final int REQUEST_XPMS_PAY_INFO = 6;

    public interface OrderListCallback {
        void onRemoveCurrent();

        void onXpmsPayInfo(XpmsOrderCommonPayInfoRes xpmsOrderCommonPayInfoRes, OrderInfo orderInfo);

        void onPayInfoLoaded(PayInfoResponse response);

        void onOrderListLoaded(OrderListResponse response, int requestTab);

        void onHourListLoaded(HourAleteResponse response, int requestTab);

        void onMoreOrdersLoaded(OrderListResponse response, int requestTab);

        void onLoadMoreStopped();
    }

    private final Activity activity;
    private final Dialog dialog;
    private final OrderListCallback callback;
    private final SwipeRefreshLayout swipeRefresh;
    /** The tab each list request was sent for (the answer names it back). */
    private int orderTab, moreTab, hourTab;
    /**
     * Only the most recent loadXpmsPayInfo call's order is kept here, and it is handed back with
     * the next pay-data answer.
     */
    private OrderInfo xpmsOrder;

    public HotelOrderListPresenter(Activity activity, Dialog dialog, OrderListCallback callback, SwipeRefreshLayout swipeRefresh) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
        this.swipeRefresh = swipeRefresh;
    }

    /**
     * @param tabType 0 all, 1 to pay, 2 to stay (plus 10: the next page of that tab)
     * @param sortType the tab's sort ("0" first)
     */
    public void loadOrders(int tabType, int pageIndex, String sortType) {
        // Example: tabType 12 gives more = true and tab 2, so moreTab becomes 2 and the request
        // goes out as REQUEST_MORE_ORDERS with no dialog; tabType 2 sets orderTab instead and
        // shows the dialog.
        boolean more = tabType >= 10;
        int tab = more ? tabType - 10 : tabType;
        if (more) {
            moreTab = tab;
        } else {
            orderTab = tab;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("type", tab);
            // A null sort falls back to "0", so the body always carries a sort value.
            params.put("sortType", sortType == null ? "0" : sortType);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", PAGE_SIZE);
            // The global refresh flag is read at the moment the request is built, so a later
            // change to it only affects later requests.
            params.put("IsRefresh", MyApplication.refreshFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog flag is the opposite of more, so a next-page load never blocks the list
        // behind a dialog.
        send(more ? REQUEST_MORE_ORDERS : REQUEST_ORDERS, URL_ORDER_LIST, params, new OrderListResponse(), !more);
    }

    public void loadHourRoomOrders(int tabType, int pageIndex, String sortType) {
        // The hour-room list sends no type field; the tab is only remembered so the answer can
        // report which tab it was for.
        hourTab = tabType;
        JSONObject params = new JSONObject();
        try {
            params.put("sortType", sortType == null ? "0" : sortType);
            params.put("pageIndex", pageIndex);
            params.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_HOUR_ROOMS, URL_HOUR_ROOM_LIST, params, new HourAleteResponse(), true);
    }

    /** Deletes an order (resno with its order id, or a received shared order with its share id). */
    public void deleteOrder(String resno, String secondId) {
        JSONObject params = new JSONObject();
        try {
            params.put("resNo", resno);
            // A missing share id is sent as an empty string, so the server always receives both
            // keys.
            params.put("orderId", secondId == null ? "" : secondId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_DELETE, URL_DELETE_ORDER, params, new ResponseResult(), true);
    }

    /** The order with its pay data (overseas orders from their own address). */
    public void loadPayInfo(String resno, String hotelRegion) {
        JSONObject params = new JSONObject();
        try {
            params.put("resno", resno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact region "outland" selects the overseas path; null or any other value uses
        // the domestic one.
        send(REQUEST_PAY_INFO, "outland".equals(hotelRegion) ? URL_OUTLAND_PAY_INFO : URL_PAY_INFO, params,
                new PayInfoResponse(), true);
    }

    /** The cashier data of an order paid through the hotel's own system. */
    public void loadXpmsPayInfo(String hotelId, String resno, OrderInfo orderInfo) {
        // Stored before sending so the answer can pair the pay data with the order that asked for
        // it.
        xpmsOrder = orderInfo;
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
            params.put("resno", resno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses a plain ResponseResult parser and gives RequestSender the data class, because the
        // answer's data is checked against XpmsOrderCommonPayInfoRes when it arrives.
        RequestInfo info = new RequestInfo(REQUEST_XPMS_PAY_INFO, URL_XPMS_PAY_INFO, params, new ResponseResult(),
                new ListRequestCallback(), true);
        info.needLogin = true;
        RequestSender.send(activity, info, XpmsOrderCommonPayInfoRes.class);
    }

    /**
     * Every request sent here needs a signed-in user.
     */
    private void send(int requestCode, String url, JSONObject params, ResponseResult parser, boolean showDialog) {
        RequestInfo info = new RequestInfo(requestCode, url, params, parser, new ListRequestCallback(), showDialog);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    /**
     * Stops the spinner only if it is turning, so requests started without a pull leave it alone.
     */
    private void stopRefresh() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * A new instance is created for every request, so each answer sees the tabs as they were when
     * that request was sent.
     */
    private class ListRequestCallback implements RequestCallback {
        /**
         * Captured at construction: if the user switches tabs before an earlier answer arrives,
         * that answer still reports the tab it was requested for.
         */
        private final int sentOrderTab = orderTab, sentMoreTab = moreTab, sentHourTab = hourTab;

        @Override
        public boolean onBeforeRequest(int code) {
            // The dialog is skipped for next-page loads, when it is already open, and while the
            // refresh spinner shows, so only one progress indicator appears at a time.
            if (code != REQUEST_MORE_ORDERS && dialog != null && !dialog.isShowing()
                    && (swipeRefresh == null || !swipeRefresh.isRefreshing()) && NetworkUtil.isContextAlive(activity)) {
                dialog.show();
            }
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int code) {
            // A failed answer shows the server's message, except for a next-page load, which fails
            // quietly. A null result does nothing here.
            if (result == null || !result.isSuccess()) {
                if (result != null && code != REQUEST_MORE_ORDERS)
                    ToastUtil.show(activity, result.getMessage());
                return false;
            }
            switch (code) {
                case REQUEST_ORDERS:
                    callback.onOrderListLoaded((OrderListResponse) result, sentOrderTab);
                    break;
                case REQUEST_MORE_ORDERS:
                    callback.onMoreOrdersLoaded((OrderListResponse) result, sentMoreTab);
                    break;
                case REQUEST_HOUR_ROOMS:
                    callback.onHourListLoaded((HourAleteResponse) result, sentHourTab);
                    break;
                case REQUEST_DELETE:
                    callback.onRemoveCurrent();
                    break;
                case REQUEST_PAY_INFO:
                    callback.onPayInfoLoaded((PayInfoResponse) result);
                    break;
                case REQUEST_XPMS_PAY_INFO:
                    Object data = result.getData();
                    // Data of any other type reaches the callback as null, together with the
                    // stored order.
                    callback.onXpmsPayInfo(data instanceof XpmsOrderCommonPayInfoRes ? (XpmsOrderCommonPayInfoRes) data : null, xpmsOrder);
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
            return false;
        }

        @Override
        public boolean onFinishRequest(int code) {
            // The dialog is closed after every request, whether it succeeded or not, and only
            // while the activity is still alive.
            if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
                dialog.dismiss();
            }
            stopRefresh();
            // The load-more footer is released only for next-page requests, and it is released
            // even after a failure.
            if (code == REQUEST_MORE_ORDERS) {
                callback.onLoadMoreStopped();
            }
            return false;
        }
    }
}
