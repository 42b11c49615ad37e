/*
 * Each load method builds a JSON body, with null strings sent as empty ones, and send() marks it
 * needLogin and, when a type is given, has the answer's data parsed into it. Only the room info
 * and order requests show the dialog. loadRoomInfo must run first: it keeps the order and hotel
 * that loadRecommendRoom always uses and createOrder falls back on. The view is final and never
 * cleared, so every answer, even a late one, reaches it, and onRequestComplete follows each
 * request's result.
 */
package com.almenex.htrip.continuelive;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.RoomPriceResponse;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.htrip.continuelive.model.ContinueToLiveRoomInfo;
import com.almenex.htrip.continuelive.model.RoomPrices;
import com.almenex.htrip.continuelive.model.SelectRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Server side of the stay extension page (ContinueToLiveActivity): the prices of the stay's room
 * type for the new dates (and the order as the extension would book it), the room the hotel
 * recommends for the extension, the e-coupons the extension may use, the member-level prices of
 * the room, and the extension order itself. A refused order is handed to the page as it came
 * (onResponse); every request ends with onRequestComplete.
 */
public class ContinueToLivePresenter implements RequestCallback {

    static final String URL_ROOM_INFO = "/local/Resv/GetContinueToLiveRoomInfo/";
    static final String URL_RECOMMEND_ROOM = "/local/Resv/GetSelectRoomRecommendInfo/";
    static final String URL_CREATE_ORDER = "/local/Resv/CreateContinueToLiveOrder/";
    static final String URL_ECOUPONS = "/local/Ticket/GetEcouponData/";
    static final String URL_ROOM_PRICES = "/local/hotel/QueryRoomPrice/";

    static final int REQUEST_ROOM_INFO = 1;
    static final int REQUEST_RECOMMEND_ROOM = 2;
    static final int REQUEST_CREATE_ORDER = 3;
    static final int REQUEST_ECOUPONS = 4;
    static final int REQUEST_ROOM_PRICES = 5;

    public interface ContinueToLiveView {
        void onRoomInfoLoaded(ContinueToLiveRoomInfo info);

        void onOrderCreated(OrderInfo orderInfo);

        void onEcouponLoaded(EcouponData77 couponData, String remarkScreen);

        void onRoomPricesLoaded(RoomPrices prices);

        void onRecommendRoomLoaded(SelectRoomInfo info);

        void onResponse(BizResponse response);

        void onRequestComplete();
    }

    private final Context context;
    private final ContinueToLiveView view;
    private final Dialog dialog;
    /** The order being extended and its hotel (from the last room request). */
    private String orderId, hotelId;

    public ContinueToLivePresenter(Context context, ContinueToLiveView view, Dialog dialog) {
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    /** Prices of the room type (the selected price plan, when one is chosen) for the new dates. */
    public void loadRoomInfo(String checkInDate, String checkOutDate, String roomType, String hotelId, String orderId,
                             HotelRoomDetail selectedRoom) {
        this.orderId = orderId;
        this.hotelId = hotelId;
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "orderId", orderId);
        put(params, "roomType", roomType);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        // Without a chosen price plan the activity goes as an empty string.
        put(params, "activityId", selectedRoom != null ? selectedRoom.ActivityID : "");
        send(REQUEST_ROOM_INFO, URL_ROOM_INFO, params, new ResponseResult(), true, ContinueToLiveRoomInfo.class);
    }

    /** The room the hotel keeps for the extension of the order last asked for. */
    public void loadRecommendRoom() {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "orderId", orderId);
        // Sent without the dialog, since showsDialog leaves this code out.
        send(REQUEST_RECOMMEND_ROOM, URL_RECOMMEND_ROOM, params, new ResponseResult(), false, SelectRoomInfo.class);
    }

    /**
     * Books the extension: the chosen price plan, the dates, how it is paid (paymentType, the
     * points code when paid with points), the e-coupons used and the price to pay.
     */
    public void createOrder(HotelRoomDetail selectedRoom, OrderSummary orderSummary, CreateOrderResult resvInfo,
                            String checkInDate, String checkOutDate, CreateOrderResult orderInfo, int paymentType,
                            String pointCode, String ecouponCodes, float payablePrice) {
        JSONObject params = new JSONObject();
        // A summary wins; without one, the order and hotel from the last loadRoomInfo are sent and
        // roomType goes empty.
        put(params, "orderId", orderSummary != null ? orderSummary.OrderID : orderId);
        put(params, "hotelId", orderSummary != null ? orderSummary.HotelID : hotelId);
        put(params, "roomType", orderSummary != null ? orderSummary.RoomType : "");
        put(params, "activityId", selectedRoom != null ? selectedRoom.ActivityID : "");
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "pointCode", pointCode);
        put(params, "ecouponCodes", ecouponCodes);
        // These puts share one try: if resvInfo cannot be parsed back from its fastjson string,
        // orderInfo is skipped too, though paymentType and payPrice are already in.
        try {
            params.put("paymentType", paymentType);
            params.put("payPrice", (double) payablePrice);
            if (resvInfo != null)
                params.put("resvInfo", new JSONObject(com.alibaba.fastjson.JSON.toJSONString(resvInfo)));
            if (orderInfo != null)
                params.put("orderInfo", new JSONObject(com.alibaba.fastjson.JSON.toJSONString(orderInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parsed with BizResponse so that a refusal can be handed whole to the view in
        // onResponseSuccess.
        send(REQUEST_CREATE_ORDER, URL_CREATE_ORDER, params, new BizResponse(), true, OrderInfo.class);
    }

    /** The e-coupons (and threshold coupons) the extension may use. */
    public void loadEcoupons(String hotelId, String checkInDate, String checkOutDate, CreateOrderResult resvInfo,
                             String activityId, String hotelName, String memberLevel, boolean canUseECoupon,
                             boolean canUseThresholdCoupon) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "activityId", activityId);
        put(params, "hotelName", hotelName);
        put(params, "memberLevel", memberLevel);
        try {
            params.put("canUseECoupon", canUseECoupon);
            params.put("canUseThresholdCoupon", canUseThresholdCoupon);
            if (resvInfo != null)
                params.put("resvInfo", new JSONObject(com.alibaba.fastjson.JSON.toJSONString(resvInfo)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer's RemarkScreen text is read from the raw JSON in onResponseSuccess.
        send(REQUEST_ECOUPONS, URL_ECOUPONS, params, new ResponseResult(), false, EcouponData77.class);
    }

    /** The daily price of the room for every member level (the price plans' activities). */
    public void loadRoomPrices(String hotelId, String roomType, Date checkInDate, Date checkOutDate,
                               List<HotelRoomDetail> details) {
        JSONObject params = new JSONObject();
        put(params, "hotelID", hotelId);
        put(params, "RoomType", roomType);
        // Dates are formatted with AppUtils.dateFormat; a missing date goes as an empty string.
        put(params, "CheckInDate", checkInDate != null ? AppUtils.dateFormat.format(checkInDate) : "");
        put(params, "checkOutDate", checkOutDate != null ? AppUtils.dateFormat.format(checkOutDate) : "");
        StringBuilder activities = new StringBuilder();
        if (details != null) {
            for (HotelRoomDetail detail : details) {
                // Null and empty IDs are skipped and each kept ID ends with ';': A1 and B2 give
                // 'A1;B2;', and no IDs give an empty string.
                if (detail != null && detail.ActivityID != null && detail.ActivityID.length() > 0)
                    activities.append(detail.ActivityID).append(';');
            }
        }
        put(params, "activityIdList", activities.toString());
        send(REQUEST_ROOM_PRICES, URL_ROOM_PRICES, params, new RoomPriceResponse(), false, null);
    }

    /**
     * Null becomes an empty string so every key is sent; a JSONException drops only that one key.
     */
    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, ResponseResult parser, boolean showDialog, Class<?> type) {
        RequestInfo info = new RequestInfo(code, url, params, parser, this, showDialog);
        info.needLogin = true;
        if (type == null) {
            RequestSender.send(context, info);
        } else {
            RequestSender.send(context, info, type);
        }
    }

    private boolean showsDialog(int code) {
        // Only the room info and the order block the page with the dialog; the recommended room,
        // e-coupons and prices load quietly.
        return code == REQUEST_ROOM_INFO || code == REQUEST_CREATE_ORDER;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (showsDialog(code) && dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // A null result counts as failed, and data is read only from a success, so the instanceof
        // checks below also reject failures.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (code) {
            case REQUEST_ROOM_INFO:
                if (!ok && result != null)
                    ToastUtil.show(context, result.getMessage());
                // Called even on failure, with null and after the toast, so the page always hears
                // back about the room info.
                view.onRoomInfoLoaded(data instanceof ContinueToLiveRoomInfo ? (ContinueToLiveRoomInfo) data : null);
                break;
            case REQUEST_RECOMMEND_ROOM:
                if (data instanceof SelectRoomInfo)
                    view.onRecommendRoomLoaded((SelectRoomInfo) data);
                break;
            case REQUEST_CREATE_ORDER:
                // A success without OrderInfo data is handled like a refusal.
                if (ok && data instanceof OrderInfo) {
                    view.onOrderCreated((OrderInfo) data);
                } else {
                    // The cast holds because createOrder parses with BizResponse. A null result is
                    // passed on as null, and any message also shows as a dialog.
                    view.onResponse((BizResponse) result);
                    if (result != null)
                        NetworkUtil.ShowDialog(context, result.getMessage());
                }
                break;
            case REQUEST_ECOUPONS:
                if (data instanceof EcouponData77)
                    view.onEcouponLoaded((EcouponData77) data, result.getJson() != null ? result.getJson().optString("RemarkScreen", null) : null);
                break;
            case REQUEST_ROOM_PRICES:
                if (ok) {
                    RoomPrices prices = new RoomPrices();
                    // The list from RoomPriceResponse is wrapped in a RoomPrices for the view.
                    prices.setResult(((RoomPriceResponse) result).getRoomPrices());
                    view.onRoomPricesLoaded(prices);
                }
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
        // A network error reaches the page only as the onRequestComplete call in onFinishRequest.
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Mirrors onBeforeRequest: only the two dialog requests close it, so a quiet request that
        // finishes does not hide the dialog during an order.
        if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.dismiss();
        // Called for every request, the quiet ones included.
        view.onRequestComplete();
        return false;
    }
}
