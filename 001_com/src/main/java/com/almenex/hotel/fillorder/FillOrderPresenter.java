/*
 * Subclass of OrderHandler that reuses its request sending, reserve-layer handling and JSON
 * helpers. It passes a null Listener to the base and routes answers to its own FillOrderCallback
 * instead. It adds one request of its own, the breakfast info under code 8, numbered after the
 * base's codes 1 to 7 so the same switch can tell them apart. Orders go through the base's
 * sendOrder, so setReserveLayerInfo must run before saveOrder for the layer to show.
 */
package com.almenex.hotel.fillorder;

import android.app.Dialog;
import android.content.Context;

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
 * The booking requests of the overseas fill-order page (ActOverseaFillOrder), sent as the China
 * page's {@link OrderHandler} sends them: the coupons the stay may use (/local/Ticket/GetEcouponData/,
 * as the continued-stay page asks them), the arrival times (/local/Resv/GetArrivalTimeList/), the
 * breakfast that can be bought, and the order itself (/local/resv/AddOrder/, as the older overseas
 * order page sends it). While the order is sent the reserve layer ({@link OrderDialog}) shows when
 * the page asked for it, else the page's loading dialog. The breakfast path is named after the app's
 * /local/Resv/ requests (no other file gives it). Answers go to {@link FillOrderCallback}.
 */
public class FillOrderPresenter extends OrderHandler {

    static final String URL_BREAKFAST_INFO = "/local/Resv/GetOverseaBreakfastInfo/";

    /**
     * Must stay distinct from OrderHandler's codes 1 to 7, since all answers arrive at one
     * onResponseSuccess keyed by code.
     */
    static final int REQUEST_BREAKFAST_INFO = 8;

    private final FillOrderCallback callback;

    public FillOrderPresenter(Context context, FillOrderCallback callback, Dialog dialog, String pageNum) {
        // With a null listener the base's own onResponseSuccess would do nothing, which is why
        // this class overrides it.
        super(context, null, dialog, pageNum);
        this.callback = callback;
    }

    /** The coupons, thresholds and benefit tickets the stay may use. */
    public void loadBookingInfo(String hotelId, String checkInDate, String checkOutDate, BookingFormDto bookingForm,
                                String promotionType, String hotelName, String memberLevel, boolean canUseECoupon,
                                boolean canUseThresholdCoupon, boolean allowedBenefitsTicket, String activityId) {
        // Only the booking form's dailyPriceList is sent, turned into JSON text here; a null form
        // sends no day prices, because put skips null values.
        loadEcoupons(hotelId, checkInDate, checkOutDate, bookingForm == null ? null : JsonUtil.toJson(bookingForm.dailyPriceList),
                promotionType, hotelName, memberLevel, canUseECoupon, canUseThresholdCoupon, allowedBenefitsTicket, activityId);
    }

    /** The arrival times of the stay (hour rooms give their own), with the one chosen now. */
    public void queryArrivalTimes(String promotionType, String arrivalDate, String currentValue) {
        loadArrivalTimes(promotionType, arrivalDate, currentValue);
    }

    public void queryBreakfastInfo(String hotelId, String checkInDate, String checkOutDate) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        // Shows the loading dialog while it runs and parses the data as
        // OverseaFillOrderBreakfastInfo.
        send(REQUEST_BREAKFAST_INFO, URL_BREAKFAST_INFO, params, new ResponseResult(), true, OverseaFillOrderBreakfastInfo.class);
    }

    /**
     * What the reserve layer shows while the next order is sent: the member's brand/level line, the
     * tip title and the tip text (points and price decide on the page whether it shows at all).
     */
    public void setReserveLayerInfo(boolean show, int point, double marketPriceAll, String brand, String tipTitle, String tipDesc) {
        // marketPriceAll goes into the base's sesamePay slot; brand, tipTitle and tipDesc become
        // the layer's three lines.
        setReserveLayer(show, point, marketPriceAll, brand, tipTitle, tipDesc);
    }

    /** Sends the order; thirdParty: the hotel is sold by a partner (its own booking rules). */
    public void saveOrder(OverseaSaveOrderNeedParams params, boolean thirdParty) {
        JSONObject json;
        try {
            // If building the JSON throws, the order is still sent, with an empty body.
            json = params.getRequestJson(params, false);
            json.put("isThirdParty", thirdParty);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        sendOrder(json);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Without a callback, every answer is dropped.
        if (callback == null) {
            return false;
        }
        // A failed answer reaches the data callbacks as null, so each of them must accept null.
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
                // The reserve layer closes on any answer to the order, success or not; an answer
                // that isn't a BookingResponse reaches no callback.
                dismissOrderDialog();
                if (result instanceof BookingResponse) {
                    callback.onBookingResponse((BookingResponse) result);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Closes the reserve layer again when the order request finishes, then lets the base close
        // the loading dialog.
        if (requestCode == REQUEST_ADD_ORDER) {
            dismissOrderDialog();
        }
        return super.onFinishRequest(requestCode);
    }

    /** What the page hears of the booking requests. */
    public interface FillOrderCallback {
        void onBookingResponse(BookingResponse response);

        void onVoucherData(EcouponData77 ecouponData77);

        void onArrivalTimes(List<ArrivalTime> result);

        void onBreakfastInfo(OverseaFillOrderBreakfastInfo response);
    }
}
