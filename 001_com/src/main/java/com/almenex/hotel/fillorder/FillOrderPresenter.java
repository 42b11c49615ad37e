package com.almenex.hotel.fillorder;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BookingResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.ArrivalTimeResponse;
import com.pelvevik.entity.ArrivalTime;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.fillorder.dialog.OrderDialog;
import com.almenex.hotel.fillorder.model.OverseaFillOrderBreakfastInfo;
import com.almenex.hotel.fillorder.model.OverseaSaveOrderNeedParams;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The booking requests of the overseas fill-order page (ActOverseaFillOrder): the coupons the stay
 * may use (/local/Ticket/GetEcouponData/, as the continued-stay page asks them), the arrival times
 * (/local/Resv/GetArrivalTimeList/), the breakfast that can be bought, and the order itself
 * (/local/resv/AddOrder/, as the older overseas order page sends it). While the order is sent the
 * reserve layer ({@link OrderDialog}) shows when the page asked for it, else the page's loading
 * dialog. The breakfast path is named after the app's /local/Resv/ requests (no first-commit file
 * gives it). Answers go to {@link FillOrderCallback}.
 */
public class FillOrderPresenter implements RequestCallback {

    static final String URL_ECOUPONS = "/local/Ticket/GetEcouponData/";
    static final String URL_ARRIVAL_TIMES = "/local/Resv/GetArrivalTimeList/";
    static final String URL_BREAKFAST_INFO = "/local/Resv/GetOverseaBreakfastInfo/";
    static final String URL_ADD_ORDER = "/local/resv/AddOrder/";

    static final int REQUEST_ECOUPONS = 1;
    static final int REQUEST_ARRIVAL_TIMES = 2;
    static final int REQUEST_BREAKFAST_INFO = 3;
    static final int REQUEST_ADD_ORDER = 4;

    private final Context context;
    private final FillOrderCallback callback;
    private final Dialog dialog;
    private final String pageNum;
    private boolean showReserveLayer;
    private String layerFirstLine;
    private String layerSecondLine;
    private String layerThirdLine;
    private OrderDialog orderDialog;

    public FillOrderPresenter(Context context, FillOrderCallback callback, Dialog dialog, String pageNum) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
        this.pageNum = pageNum;
    }

    /** The coupons, thresholds and benefit tickets the stay may use. */
    public void loadBookingInfo(String hotelId, String checkInDate, String checkOutDate, BookingFormDto bookingForm,
                                String promotionType, String hotelName, String memberLevel, boolean canUseECoupon,
                                boolean canUseThresholdCoupon, boolean allowedBenefitsTicket, String activityId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "promotionType", promotionType);
        put(params, "hotelName", hotelName);
        put(params, "memberLevel", memberLevel);
        put(params, "activityId", activityId);
        put(params, "canUseECoupon", canUseECoupon);
        put(params, "canUseThresholdCoupon", canUseThresholdCoupon);
        put(params, "allowedBenefitsTicket", allowedBenefitsTicket);
        put(params, "pageNum", pageNum);
        if (bookingForm != null) {
            put(params, "dailyPriceList", JsonUtil.toJson(bookingForm.dailyPriceList));
        }
        RequestSender.send(context, new RequestInfo(REQUEST_ECOUPONS, URL_ECOUPONS, params, new ResponseResult(), this, false),
                EcouponData77.class);
    }

    /** The arrival times of the stay (hour rooms give their own), with the one chosen now. */
    public void queryArrivalTimes(String promotionType, String arrivalDate, String currentValue) {
        JSONObject params = new JSONObject();
        put(params, "ArrivalDate", arrivalDate);
        put(params, "PromotionType", promotionType);
        put(params, "CurrentValue", currentValue);
        RequestSender.send(context, new RequestInfo(REQUEST_ARRIVAL_TIMES, URL_ARRIVAL_TIMES, params, new ArrivalTimeResponse(), this, true));
    }

    public void queryBreakfastInfo(String hotelId, String checkInDate, String checkOutDate) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        RequestSender.send(context, new RequestInfo(REQUEST_BREAKFAST_INFO, URL_BREAKFAST_INFO, params, new ResponseResult(), this, true),
                OverseaFillOrderBreakfastInfo.class);
    }

    /**
     * What the reserve layer shows while the next order is sent: the member's brand/level line, the
     * tip title and the tip text (points and price decide on the page whether it shows at all).
     */
    public void setReserveLayerInfo(boolean show, int point, double marketPriceAll, String brand, String tipTitle, String tipDesc) {
        showReserveLayer = show;
        layerFirstLine = brand;
        layerSecondLine = tipTitle;
        layerThirdLine = tipDesc;
    }

    /** Sends the order; thirdParty: the hotel is sold by a partner (its own booking rules). */
    public void saveOrder(OverseaSaveOrderNeedParams params, boolean thirdParty) {
        JSONObject json;
        try {
            json = params.getRequestJson(params, false);
            json.put("isThirdParty", thirdParty);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        if (showReserveLayer) {
            orderDialog = new OrderDialog(context, layerFirstLine, layerSecondLine, layerThirdLine);
            orderDialog.show();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_ADD_ORDER, URL_ADD_ORDER, json, new BookingResponse(), this, !showReserveLayer));
    }

    private static void put(JSONObject params, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void closeReserveLayer() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
        orderDialog = null;
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (callback == null) {
            return false;
        }
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_ECOUPONS:
                callback.onVoucherData(data instanceof EcouponData77 ? (EcouponData77) data : null);
                break;
            case REQUEST_ARRIVAL_TIMES:
                List<ArrivalTime> times = ok && result instanceof ArrivalTimeResponse ? ((ArrivalTimeResponse) result).getTimeList() : null;
                callback.onArrivalTimes(times);
                break;
            case REQUEST_BREAKFAST_INFO:
                callback.onBreakfastInfo(data instanceof OverseaFillOrderBreakfastInfo ? (OverseaFillOrderBreakfastInfo) data : null);
                break;
            case REQUEST_ADD_ORDER:
                closeReserveLayer();
                if (result instanceof BookingResponse) {
                    callback.onBookingResponse((BookingResponse) result);
                }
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
        if (requestCode == REQUEST_ADD_ORDER) {
            closeReserveLayer();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (requestCode == REQUEST_ADD_ORDER) {
            closeReserveLayer();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the page hears of the booking requests. */
    public interface FillOrderCallback {
        void onBookingResponse(BookingResponse response);

        void onVoucherData(EcouponData77 ecouponData77);

        void onArrivalTimes(List<ArrivalTime> result);

        void onBreakfastInfo(OverseaFillOrderBreakfastInfo response);
    }
}
