/*
 * RequestCallback that builds each request as a JSONObject and sends it through RequestSender with
 * an int code. Every answer comes back in one callback keyed by that code, which decides how the
 * data is cast and which Listener method hears it. Beside the page's loading dialog it keeps state
 * across calls: the reserve-layer settings from setReserveLayer and the OrderDialog opened by
 * sendOrder, which answers, errors and the end of the request close again. setReserveLayer must
 * therefore run before addOrder for the layer to show.
 */
package com.almenex.hotel.fillorder;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.AlmenexException;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BookingResponse;
import com.pelvevik.biz.ResponsePaser.ResponseModel;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.ArrivalTimeResponse;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.fillorder.dialog.OrderDialog;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.CompanyArApproverData;
import com.almenex.hotel.fillorder.model.GetBookingFormArInfo;
import com.almenex.hotel.fillorder.model.HzAddOrderNeedParams;
import com.almenex.hotel.fillorder.model.SubmitArPayRespone;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The booking requests of the China fill-order page (ActHzFillOrder):
 * the coupons of the stay (/local/Ticket/GetEcouponData/), the arrival
 * times (/local/Resv/GetArrivalTimeList/), the booking form asked again after the prices changed
 * (/client/hotel/getBookingFormLight/, as the hotel detail asks it), the order
 * (/local/resv/AddOrder/) with its reserve layer ({@link OrderDialog}), and the company-account
 * (AR) pay: the account's texts, its approvers and paying an order from it. The AR paths are named
 * after the app's /local/Resv/ requests (no other file gives them). Answers go to
 * {@link Listener}.
 */
public class OrderHandler implements RequestCallback {

    static final String URL_ECOUPONS = "/local/Ticket/GetEcouponData/";
    static final String URL_ARRIVAL_TIMES = "/local/Resv/GetArrivalTimeList/";
    static final String URL_BOOKING_FORM = "/client/hotel/getBookingFormLight/";
    static final String URL_ADD_ORDER = "/local/resv/AddOrder/";
    static final String URL_AR_INFO = "/local/Resv/GetBookingFormArInfo/";
    static final String URL_AR_APPROVERS = "/local/Resv/GetCompanyArApprovers/";
    static final String URL_SUBMIT_AR_PAY = "/local/Resv/SubmitArPay/";

    /**
     * These codes are the keys of the answer switch; FillOrderPresenter adds 8, so a new code must
     * not reuse any of 1 to 8.
     */
    static final int REQUEST_ECOUPONS = 1;
    static final int REQUEST_ARRIVAL_TIMES = 2;
    static final int REQUEST_BOOKING_FORM = 3;
    static final int REQUEST_ADD_ORDER = 4;
    static final int REQUEST_AR_INFO = 5;
    static final int REQUEST_AR_APPROVERS = 6;
    static final int REQUEST_SUBMIT_AR_PAY = 7;

    private final Context context;
    private final Listener listener;
    /**
     * The page's own loading dialog, closed when any request finishes; it may be null.
     */
    private final Dialog dialog;
    private final String pageNum;
    /**
     * Set by setReserveLayer and kept for every later order until changed; it is false by default,
     * so orders show the loading box unless the page asks otherwise.
     */
    private boolean showReserveLayer;
    private String layerFirstLine;
    private String layerSecondLine;
    private String layerThirdLine;
    /**
     * Opened by sendOrder and cleared by dismissOrderDialog; it is null while no layer is open.
     */
    private OrderDialog orderDialog;

    /**
     * pageNum is stored once and sent with every coupon request.
     */
    public OrderHandler(Context context, Listener listener, Dialog dialog, String pageNum) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
        this.pageNum = pageNum;
    }

    /** The coupons, thresholds and benefit tickets the stay may use. */
    public void loadEcoupons(String hotelId, String checkInDate, String checkOutDate, List<DailyPrice> dailyPrices,
                             String promotionType, String hotelName, String memberLevel, boolean canUseECoupon,
                             boolean canUseThresholdCoupon, boolean allowedBenefitsTicket, String activityId) {
        // A null list sends no dailyPriceList key at all; otherwise the list goes as one JSON
        // string, not a JSON array.
        loadEcoupons(hotelId, checkInDate, checkOutDate, dailyPrices == null ? null : JsonUtil.toJson(dailyPrices), promotionType,
                hotelName, memberLevel, canUseECoupon, canUseThresholdCoupon, allowedBenefitsTicket, activityId);
    }

    /** As above, with the day prices as JSON text (null: none sent). */
    void loadEcoupons(String hotelId, String checkInDate, String checkOutDate, String dailyPriceList, String promotionType,
                      String hotelName, String memberLevel, boolean canUseECoupon, boolean canUseThresholdCoupon,
                      boolean allowedBenefitsTicket, String activityId) {
        // Each value goes through put, which skips nulls, so the server gets only the keys the
        // caller gave; the booleans are always sent.
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "dailyPriceList", dailyPriceList);
        put(params, "promotionType", promotionType);
        put(params, "hotelName", hotelName);
        put(params, "memberLevel", memberLevel);
        put(params, "activityId", activityId);
        put(params, "canUseECoupon", canUseECoupon);
        put(params, "canUseThresholdCoupon", canUseThresholdCoupon);
        put(params, "allowedBenefitsTicket", allowedBenefitsTicket);
        put(params, "pageNum", pageNum);
        // Runs without the loading dialog and parses the data as EcouponData77.
        send(REQUEST_ECOUPONS, URL_ECOUPONS, params, new ResponseResult(), false, EcouponData77.class);
    }

    public void loadArrivalTimes(String promotionType, String arrivalDate, String currentValue) {
        JSONObject params = new JSONObject();
        // These keys are capitalised, unlike the other requests' keys, and they are sent exactly
        // as written.
        put(params, "ArrivalDate", arrivalDate);
        put(params, "PromotionType", promotionType);
        put(params, "CurrentValue", currentValue);
        // The parser here is ArrivalTimeResponse with no data type, because the times are read
        // from that parser through getTimeList.
        send(REQUEST_ARRIVAL_TIMES, URL_ARRIVAL_TIMES, params, new ArrivalTimeResponse(), true, null);
    }

    /** The booking form again for the stay (the day prices changed, code 82 of the order). */
    public void refreshAdvanceOrder(HotelAdvanceOrderInfomationData order) {
        JSONObject params = new JSONObject();
        // A null order still sends the request, with an empty body.
        if (order != null) {
            put(params, "hotelId", order.hotelId);
            put(params, "roomTypeId", order.roomTypeId);
            put(params, "activityId", order.activityId);
            put(params, "isCompanyPrice", order.isCompanyPrice);
            put(params, "breakfastCount", order.breakfastCount);
            put(params, "exchangeId", order.exchangeId);
            put(params, "checkInDate", order.checkInDate);
            put(params, "checkOutDate", order.checkOutDate);
            put(params, "hotelStyle", order.hotelStyle);
            put(params, "bookingType", order.bookingType);
            put(params, "promotionType", order.promotionType);
            put(params, "dailyPrices", order.dailyPriceStr);
            put(params, "ratePlanCodeExt", order.ratePlanCodeExt);
            put(params, "isFixedPrice", order.isFixedPrice);
        }
        // ResponseModel is the parser, so the answer can be handed whole to onResponse as well as
        // parsed into BookingFormLightResp.
        send(REQUEST_BOOKING_FORM, URL_BOOKING_FORM, params, new ResponseModel(), true, BookingFormLightResp.class);
    }

    /**
     * What the reserve layer shows while the next order is sent (show: whether it shows at all;
     * the points and the credit share decide that on the page).
     */
    public void setReserveLayer(boolean show, int point, double sesamePay, String firstLine, String secondLine, String thirdLine) {
        // The flag and the three texts apply to every order sent after this call, until it is
        // called again.
        showReserveLayer = show;
        layerFirstLine = firstLine;
        layerSecondLine = secondLine;
        layerThirdLine = thirdLine;
    }

    /** Sends the order (a points order or one at a fixed price says so). */
    public void addOrder(HzAddOrderNeedParams params, boolean pointExchange, boolean fixedPrice) {
        JSONObject json;
        try {
            // The params are turned into JSON text through JsonUtil and parsed back into a
            // JSONObject so the two flags can be added.
            json = new JSONObject(JsonUtil.toJson(params));
            json.put("isPointExchange", pointExchange);
            json.put("isFixedPrice", fixedPrice);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        sendOrder(json);
    }

    /** Sends the order, behind the reserve layer where it shows, else behind the loading box. */
    void sendOrder(JSONObject json) {
        // The layer shows before the request goes out, and the loading box is asked for only when
        // no layer shows, so the user never sees both.
        if (showReserveLayer) {
            orderDialog = new OrderDialog(context, layerFirstLine, layerSecondLine, layerThirdLine);
            orderDialog.show();
        }
        send(REQUEST_ADD_ORDER, URL_ADD_ORDER, json, new BookingResponse(), !showReserveLayer, null);
    }

    /** The reserve layer of the order sent last, while it still shows (else null). */
    public OrderDialog getOrderDialog() {
        // Returns null once the layer has been closed, even if the field still holds it.
        return orderDialog != null && orderDialog.isShowing() ? orderDialog : null;
    }

    public void dismissOrderDialog() {
        if (orderDialog != null && orderDialog.isShowing()) {
            orderDialog.dismiss();
        }
        // Clears the field in every case, so a later order opens a fresh layer.
        orderDialog = null;
    }

    /** The company account's texts for the hotel (whether approval is needed). */
    public void loadArInfo(String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        // Sent without the loading dialog, like the approvers request.
        send(REQUEST_AR_INFO, URL_AR_INFO, params, new ResponseResult(), false, GetBookingFormArInfo.class);
    }

    public void loadApprovers() {
        // Sends an empty JSON body, because the approvers request takes no parameters.
        send(REQUEST_AR_APPROVERS, URL_AR_APPROVERS, new JSONObject(), new ResponseResult(), false, CompanyArApproverData.class);
    }

    /** Pays the booked order from the company account. */
    public void submitArPay(String resno) {
        JSONObject params = new JSONObject();
        put(params, "resno", resno);
        // Shows the loading dialog while paying.
        send(REQUEST_SUBMIT_AR_PAY, URL_SUBMIT_AR_PAY, params, new ResponseResult(), true, SubmitArPayRespone.class);
    }

    static void put(JSONObject params, String key, Object value) {
        // Null values are skipped rather than stored, so a missing argument leaves its key out; a
        // JSONException only prints, and that key is lost.
        if (value == null) {
            return;
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void send(int requestCode, String url, JSONObject params, ResponseResult parser, boolean showLoading, Class<?> dataType) {
        // Every request names this handler as its callback, so all answers come back through the
        // methods below.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, parser, this, showLoading), dataType);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (listener == null) {
            return false;
        }
        // Data is read only from a successful answer; for most codes a failure passes null to the
        // listener.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_ECOUPONS:
                listener.onEcouponDataLoaded(data instanceof EcouponData77 ? (EcouponData77) data : null);
                break;
            case REQUEST_ARRIVAL_TIMES:
                List<ArrivalTime> times = ok && result instanceof ArrivalTimeResponse ? ((ArrivalTimeResponse) result).getTimeList() : null;
                listener.onArrivalTimesLoaded(times);
                break;
            case REQUEST_BOOKING_FORM:
                // A booking-form answer goes to onResponse whenever its parser is a ResponseModel,
                // and to onBookingFormLoaded only when the data parsed; both may run for one
                // answer.
                if (result instanceof ResponseModel) {
                    listener.onResponse((ResponseModel) result);
                }
                if (data instanceof BookingFormLightResp) {
                    listener.onBookingFormLoaded((BookingFormLightResp) data);
                }
                break;
            case REQUEST_ADD_ORDER:
                // An order with no OrderInfo closes the layer, while a good one leaves it open for
                // the page to reach through getOrderDialog; the code is -1 when no answer came.
                OrderInfo order = ok && result instanceof BookingResponse ? ((BookingResponse) result).getOrderInfo() : null;
                if (order == null) {
                    dismissOrderDialog();
                }
                listener.onOrderResult(order, result == null ? -1 : result.getCode(), result == null ? null : result.getMessage());
                break;
            case REQUEST_AR_INFO:
                listener.onArInfoLoaded(data instanceof GetBookingFormArInfo ? (GetBookingFormArInfo) data : null);
                break;
            case REQUEST_AR_APPROVERS:
                // Approver data that doesn't parse reaches no listener call.
                if (data instanceof CompanyArApproverData) {
                    listener.onApproversLoaded((CompanyArApproverData) data);
                }
                break;
            case REQUEST_SUBMIT_AR_PAY:
                if (data instanceof SubmitArPayRespone) {
                    listener.onArPaySubmitted((SubmitArPayRespone) data);
                } else {
                    dismissOrderDialog();
                    listener.onArPayError(result == null ? null : result.getMessage());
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
        // A network error on the order or on the pay closes the reserve layer first.
        if (requestCode == REQUEST_ADD_ORDER || requestCode == REQUEST_SUBMIT_AR_PAY) {
            dismissOrderDialog();
        }
        if (listener != null && requestCode == REQUEST_SUBMIT_AR_PAY) {
            listener.onArPayError(null);
        }
        if (listener != null && requestCode == REQUEST_ADD_ORDER) {
            // the sender's loading box tells the network error itself; behind the reserve layer it is said here
            listener.onOrderResult(null, -1, showReserveLayer && error instanceof AlmenexException
                    ? ((AlmenexException) error).getErrRes() : null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Runs after every request, whatever its code, and closes the page's loading dialog if it
        // is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the page hears of the booking requests. */
    public interface Listener {
        /**
         * Each method answers one request code; the data methods get null when their request
         * failed.
         */
        void onEcouponDataLoaded(EcouponData77 data);

        void onArrivalTimesLoaded(List<ArrivalTime> list);

        void onResponse(ResponseModel response);

        void onOrderResult(OrderInfo response, int lastOprateErrCode, String lastOprateErrMsg);

        void onBookingFormLoaded(BookingFormLightResp response);

        void onApproversLoaded(CompanyArApproverData mData);

        void onArPaySubmitted(SubmitArPayRespone submitArPayRespone);

        void onArInfoLoaded(GetBookingFormArInfo responsed);

        void onArPayError(String msg);
    }
}
