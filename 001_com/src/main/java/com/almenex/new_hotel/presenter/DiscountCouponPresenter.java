/*
 * Sends the hotel detail's coupon requests through RequestSender and routes each answer to one
 * ViewCallback by request code. Banner answers go to onGetCouponBannerInfo. Both alert queries
 * share one code and one callback, and both bind calls share the bind code. The only state is
 * bindPosition: each bind call sets it and the bind answer reads it, so the answer carries
 * whatever the latest bind or init call set. Every parameter object is built with put, which turns
 * null strings into empty ones.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponAlertInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBannerInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBindTicketInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupons of the hotel detail: the coupon banner of the stay, the coupons one may take (for
 * the stay, or for a room and coupon kind), and taking one (the answer comes back with the
 * position or scene it was asked for; a refusal's message goes to onBindTicketToastShow).
 * The paths are named after the /client/hotelDetail/ path of the comments; no other file
 * gives them.
 */
public class DiscountCouponPresenter implements RequestCallback {

    static final String URL_BANNER = "/client/hotelDetail/getCouponBannerInfo/";
    static final String URL_ALERT = "/client/hotelDetail/getCouponAlertInfo/";
    static final String URL_BIND = "/client/hotelDetail/bindCoupon/";

    /**
     * These codes both choose the handling in onResponseSuccess and set the flags in send. The two
     * alert queries share REQUEST_ALERT, so their answers cannot be told apart.
     */
    static final int REQUEST_BANNER = 1;
    static final int REQUEST_ALERT = 2;
    static final int REQUEST_BIND = 3;

    private final Context context;
    private final ViewCallback view;
    /**
     * The value handed back with the bind answer. It is -1 after init and 0 before init is ever
     * called, as an int field's default.
     */
    private int bindPosition;

    public DiscountCouponPresenter(Context context, ViewCallback view) {
        this.context = context;
        this.view = view;
    }

    /** Starts afresh (no coupon being taken). */
    public void init() {
        bindPosition = -1;
    }

    public void queryCouponBannerInfo(String hotelId, String sourceType, String checkInDate, String checkOutDate, String hotelInfoExt) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "sourceType", sourceType);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "hotelInfoExt", hotelInfoExt);
        send(REQUEST_BANNER, URL_BANNER, params, HotelDetailCouponBannerInfo.class);
    }

    /** The coupons one may take for the stay. */
    public void queryCouponAlertInfo(String hotelId, String checkInDate, String checkOutDate) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        send(REQUEST_ALERT, URL_ALERT, params, HotelDetailCouponAlertInfo.class);
    }

    /** The coupons one may take for a room and coupon kind. */
    public void requestCouponAlertInfo(String hotelId, String roomId, String couponTypeCode) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "roomId", roomId);
        put(params, "couponTypeCode", couponTypeCode);
        send(REQUEST_ALERT, URL_ALERT, params, HotelDetailCouponAlertInfo.class);
    }

    /** Takes the coupon shown at the position. */
    public void bindCoupon(String hotelId, String ecouponId, int position) {
        bindPosition = position;
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "ecouponId", ecouponId);
        send(REQUEST_BIND, URL_BIND, params, HotelDetailCouponBindTicketInfo.class);
    }

    /** Takes the coupon of the code in the scene. */
    public void bindTicket(String hotelId, String ecouponCode, int sceneId) {
        bindPosition = sceneId;
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        // The coupon code is sent under the same "ecouponId" key that bindCoupon uses for the
        // coupon id.
        put(params, "ecouponId", ecouponCode);
        try {
            // sceneId is put as a JSON number rather than through put, which takes only strings.
            // Because bindPosition holds it too, onBindTicketResult receives a scene id here where
            // bindCoupon's answer carries a list position.
            params.put("sceneId", sceneId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_BIND, URL_BIND, params, HotelDetailCouponBindTicketInfo.class);
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            // Null becomes "", so every key is always present; for example, a null hotelInfoExt is
            // sent as "hotelInfoExt":"".
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        // The last RequestInfo flag is true only for bind requests; HotelDetailPresenter2 passes
        // the same argument under the name showDialog.
        RequestInfo info = new RequestInfo(requestCode, url, params, new ResponseResult(), this, requestCode == REQUEST_BIND);
        // Only the banner may be requested without a login; alert and bind requests set needLogin.
        info.needLogin = requestCode != REQUEST_BANNER;
        RequestSender.send(context, info, dataType);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (view == null) {
            return false;
        }
        // A null or unsuccessful response is treated as missing data, so each callback below gets
        // null; data of the wrong type also becomes null.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_BANNER:
                view.onGetCouponBannerInfo(data instanceof HotelDetailCouponBannerInfo ? (HotelDetailCouponBannerInfo) data : null);
                break;
            case REQUEST_ALERT:
                view.onGetCouponAlertInfo(data instanceof HotelDetailCouponAlertInfo ? (HotelDetailCouponAlertInfo) data : null);
                break;
            case REQUEST_BIND:
                // A failed bind never calls onBindTicketResult. The server's message goes to
                // onBindTicketToastShow only when it is non-empty; otherwise no callback runs at
                // all.
                if (data instanceof HotelDetailCouponBindTicketInfo) {
                    view.onBindTicketResult((HotelDetailCouponBindTicketInfo) data, bindPosition);
                } else if (result != null && !StringUtil.isEmpty(result.getMessage())) {
                    view.onBindTicketToastShow(result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change gives the view no callback for any request.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // Only the banner is told of a transport error, with null. Alert and bind errors produce
        // no callback, so the view must not wait on them.
        if (view != null && requestCode == REQUEST_BANNER) {
            view.onGetCouponBannerInfo(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    public interface ViewCallback {
        /** The coupon banner of the stay (null when it could not be had). */
        void onGetCouponBannerInfo(HotelDetailCouponBannerInfo info);

        void onGetCouponAlertInfo(HotelDetailCouponAlertInfo info);

        /** The answer to taking a coupon, with the position (or scene) it was asked for. */
        void onBindTicketResult(HotelDetailCouponBindTicketInfo info, int position);

        void onBindTicketToastShow(String message);
    }
}
