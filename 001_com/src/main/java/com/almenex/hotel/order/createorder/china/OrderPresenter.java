/*
 * Each public method builds a JSON body, with null values written as empty strings by put, and
 * sends it through RequestSender with this object as the callback. Answers come back by request
 * code in onResponseSuccess and go to the page's OrderCallback. requestInitEnabledEcoupon must run
 * before loadPageData, because it stores the hotel and room type that the personal-services
 * request reuses. The dialog is shown for booking, the stay's coupons and arrival times, and is
 * dismissed when any request finishes. release drops the callback, so answers that arrive after
 * the page is gone are ignored.
 */
package com.almenex.hotel.order.createorder.china;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.biz.response.ArrivalTimeResponse;
import com.pelvevik.biz.response.EcouponResponse;
import com.pelvevik.biz.response.UsualPassengerResponse;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductDto;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductItem;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of the China order page (PlaceOrderChinaActivity): the coupons the stay may use,
 * the arrival times, the member's usual guests and the hotel's personal services, booking the
 * order (as the older order page books it: /local/resv/AddOrder/ with the same fields, plus the
 * breakfast bought, the room wishes, the services, credit check-in and the invoice), and keeping
 * the services of the booked order. Coupons, arrival times and usual guests use the paths the
 * older order pages ask; the personal services' paths are named after the /local/Resv/ paths, no
 * other file gives them.
 */
public class OrderPresenter implements RequestCallback {

    static final String URL_ENABLED_ECOUPON = "/local/guest/GetHotelEnabledEcoupon/";
    static final String URL_ARRIVAL_TIMES = "/local/Resv/GetArrivalTimeList/";
    static final String URL_USUAL_PASSENGERS = "/local/Guest/GetUsualPassengerList/";
    static final String URL_PERSONAL_PRODUCTS = "/local/Resv/GetPersonalCustomizeProducts/";
    static final String URL_SAVE_PERSONAL_PRODUCTS = "/local/Resv/SavePersonalCustomizeProducts/";
    static final String URL_ADD_ORDER = "/local/resv/AddOrder/";
    /** Named after the Get/DeleteUsualPassenger paths; no other file gives it. */
    static final String URL_ADD_USUAL_PASSENGER = "/local/Guest/AddUsualPassenger/";

    static final int REQUEST_INIT_ECOUPON = 1;
    static final int REQUEST_ENABLE_ECOUPON = 2;
    static final int REQUEST_ARRIVAL_TIMES = 3;
    static final int REQUEST_USUAL_PASSENGERS = 4;
    static final int REQUEST_PERSONAL_PRODUCTS = 5;
    static final int REQUEST_SAVE_PERSONAL_PRODUCTS = 6;
    static final int REQUEST_ADD_ORDER = 7;
    static final int REQUEST_ADD_USUAL_PASSENGER = 8;

    private final Context context;
    private OrderCallback callback;
    private Dialog dialog;
    /**
     * Kept from requestInitEnabledEcoupon for loadPageData; until then both are null and go out as
     * empty strings.
     */
    private String hotelId;
    private String roomType;

    public OrderPresenter(Context context, OrderCallback callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    /** The coupons the room type may use by default. */
    public void requestInitEnabledEcoupon(String hotelId, String roomType) {
        this.hotelId = hotelId;
        this.roomType = roomType;
        JSONObject params = new JSONObject();
        put(params, "hotelID", hotelId);
        put(params, "roomType", roomType);
        // Both coupon requests use the same path; only the request code decides which callback
        // method hears the answer.
        send(REQUEST_INIT_ECOUPON, URL_ENABLED_ECOUPON, params, new EcouponResponse(), false);
    }

    /** The usual guests of the member and the personal services of the hotel. */
    public void loadPageData() {
        JSONObject passengers = new JSONObject();
        put(passengers, "getType", "0");
        send(REQUEST_USUAL_PASSENGERS, URL_USUAL_PASSENGERS, passengers, new UsualPassengerResponse(), false);
        JSONObject products = new JSONObject();
        put(products, "hotelID", hotelId);
        put(products, "roomType", roomType);
        // Built by hand rather than through send so PersonalCustomizeProductDto can be handed to
        // RequestSender as the data type; this request never sets needLogin.
        RequestInfo info = new RequestInfo(REQUEST_PERSONAL_PRODUCTS, URL_PERSONAL_PRODUCTS, products, new ResponseResult(), this, false);
        RequestSender.send(context, info, PersonalCustomizeProductDto.class);
    }

    /** The coupons the stay may use (the page lets the guest choose them). */
    public void requestEnableEcoupon(CreateOrderResult order, HotelQueryEntity query) {
        JSONObject params = new JSONObject();
        // A null order or query sends empty strings for its fields instead of failing.
        put(params, "hotelID", order == null ? null : order.hotelID);
        put(params, "roomType", order == null ? null : order.roomType);
        put(params, "checkIn", query == null ? null : query.checkInDate);
        put(params, "checkout", query == null ? null : query.checkOutDate);
        // This coupon request shows the dialog, unlike the default coupons fetched at start.
        send(REQUEST_ENABLE_ECOUPON, URL_ENABLED_ECOUPON, params, new EcouponResponse(), true);
    }

    /** The arrival times from the arrival date to the latest keep time. */
    public void requestArrivalTimes(String arrivalDate, String lastKeepTime) {
        JSONObject params = new JSONObject();
        put(params, "ArrivalDate", arrivalDate);
        put(params, "LastKeeyTime", lastKeepTime);
        send(REQUEST_ARRIVAL_TIMES, URL_ARRIVAL_TIMES, params, new ArrivalTimeResponse(), true);
    }

    /** Keeps the personal services chosen for the booked order. */
    public void savePersonalCustomizeProducts(List<PersonalCustomizeProductItem> services, String resno) {
        // Only the ids are kept, and a null list saves an empty id list. The answer reaches no
        // callback, since onResponseSuccess has no case for this request.
        List<String> ids = new ArrayList<>();
        if (services != null) {
            for (PersonalCustomizeProductItem service : services) {
                ids.add(service.Id);
            }
        }
        JSONObject params = new JSONObject();
        put(params, "resno", resno);
        put(params, "ProductIds", JsonUtil.toJson(ids));
        send(REQUEST_SAVE_PERSONAL_PRODUCTS, URL_SAVE_PERSONAL_PRODUCTS, params, new ResponseResult(), false);
    }

    /** The order's guest, stay and rooms as AddOrder takes them (the China and the overseas page alike). */
    public static JSONObject putOrder(JSONObject json, OrderInfo order) throws JSONException {
        // Each put returns the same JSONObject, so the chain fills json in place and returns it
        // for more fields. The caller must pass a non-null order and handle the JSONException.
        return json.put("hotelID", order.hotelID).put("roomType", order.roomType)
                .put("name", order.name).put("mobile", order.mobile)
                .put("email", order.email).put("sex", order.sex)
                .put("activityCode", order.activityCode)
                .put("checkInDate", order.startDate)
                .put("checkOutDate", order.endDate)
                .put("bookingNum", order.roomNum)
                .put("remark", order.remark)
                .put("promoType", order.promoType);
    }

    /** Books the order. */
    public void addOrder(HotelDetailInfo hotelDetail, OrderInfo order, String pillowName, String pillowId, String payTypeCode,
                         String promotionType, CreateOrderResult orderResult, InvoiceTitle invoice, Boolean hasBreakfast,
                         BuyBreakfastResult breakfast, List<String> roomHobbys, List<String> serviceCodes,
                         boolean aliCredit, String orderFirstType, String syncName, PrivateInvoiceEntity privateInvoice,
                         int payMode, String aliCreditInfo, boolean earlyMorningRoom) {
        JSONObject json = new JSONObject();
        // If any put throws, the exception is only printed and the request still goes out with the
        // fields written up to that point.
        try {
            putOrder(json, order)
                    .put("pillow", pillowId)
                    .put("password", order.pointPayPassword)
                    .put("idno", order.idNumber)
                    .put("InvoiceTitle", order.InvoiceTitle)
                    .put("InvoiceType", order.InvoiceType)
                    .put("ArrivalTime", order.ArrTime)
                    .put("HTWalletCost", order.HTWalletCost)
                    .put("IsNeedOpenCheckIn", order.IsNeedOpenCheckIn)
                    .put("promotionType", promotionType)
                    .put("payTypeCode", payTypeCode)
                    .put("payMode", payMode)
                    .put("orderFirstType", orderFirstType)
                    .put("IsSyncName", syncName)
                    .put("isEarlyMorningRoom", earlyMorningRoom)
                    .put("IsAliCreditLive", aliCredit);
            // The invoice, private invoice, first-order flag, service codes and AliCreditInfo are
            // added only when given, so absent ones are left out rather than sent empty.
            if (invoice != null) {
                json.put("IsPrint", invoice.IsPrint);
            }
            if (privateInvoice != null) {
                json.put("PrivateInvoice", JsonUtil.toJson(privateInvoice));
            }
            if (orderResult != null && !StringUtil.isEmpty(orderResult.IsFirstOrder)) {
                json.put("IsFirstOrder", orderResult.IsFirstOrder);
            }
            if (Boolean.TRUE.equals(hasBreakfast) && breakfast != null) {
                // Money pay wins when both flags are set. With neither, no BreakfastType is sent
                // and only the voucher list may be.
                if (breakfast.isMoneyPay) {
                    json.put("BreakfastType", "PayBuy");
                    json.put("BreakfastCount", breakfast.moneyCount);
                } else if (breakfast.isPointPay) {
                    json.put("BreakfastType", "PointBuy");
                    json.put("BreakfastCount", breakfast.pointCount);
                }
                if (breakfast.isBreakfastVouchers) {
                    // Vouchers add the ticket list whatever the pay type, but only when breakfast
                    // is wanted.
                    json.put("BreakfastTicketList", breakfast.TicketNo);
                }
            }
            if (roomHobbys != null && !roomHobbys.isEmpty()) {
                StringBuilder hobbys = new StringBuilder();
                for (String hobby : roomHobbys) {
                    // The bar goes before every hobby but the first: "quiet" and "high floor"
                    // become "quiet|high floor".
                    hobbys.append(hobbys.length() > 0 ? "|" : "").append(hobby);
                }
                json.put("roomHobbys", hobbys.toString());
            }
            if (serviceCodes != null && !serviceCodes.isEmpty()) {
                json.put("PersonalCustomizeProducts", JsonUtil.toJson(serviceCodes));
            }
            if (!StringUtil.isEmpty(aliCreditInfo)) {
                json.put("AliCreditInfo", aliCreditInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Booking shows the dialog. Its answer goes to onAddOrder only on success; otherwise the
        // server's message is toasted.
        send(REQUEST_ADD_ORDER, URL_ADD_ORDER, json, new AddOrderResult(), true);
    }

    /** Keeps a guest picked from the phone's contacts (name, number) among the member's usual guests. */
    public void addPerson(ContactItem contact) {
        JSONObject params = new JSONObject();
        put(params, "Name", contact.getName());
        put(params, "Mobile", contact.getNumber());
        // The answer has no case in onResponseSuccess, so the page is not told whether the guest
        // was kept.
        send(REQUEST_ADD_USUAL_PASSENGER, URL_ADD_USUAL_PASSENGER, params, new ResponseResult(), false);
    }

    /** The page goes away: no more answers, and the dialog closes. */
    public void release() {
        // Dropping the callback makes every later answer return early in onResponseSuccess and
        // onResponseError.
        callback = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void send(int requestCode, String url, JSONObject params, ResponseResult parser, boolean showDialog) {
        RequestInfo info = new RequestInfo(requestCode, url, params, parser, this, showDialog);
        // Arrival times are the only request here sent without needLogin; every other request sent
        // through this method needs it.
        info.needLogin = requestCode != REQUEST_ARRIVAL_TIMES;
        RequestSender.send(context, info);
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only these three requests show the dialog, and only if it is not already showing.
        if ((requestCode == REQUEST_ADD_ORDER || requestCode == REQUEST_ENABLE_ECOUPON || requestCode == REQUEST_ARRIVAL_TIMES)
                && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (callback == null) {
            return false;
        }
        // ok needs a non-null, successful result; every case below that tests it passes null on
        // failure.
        boolean ok = result != null && result.isSuccess();
        switch (requestCode) {
            case REQUEST_INIT_ECOUPON:
                callback.onGetInitEnabelEcoupon(ok && result instanceof EcouponResponse ? ((EcouponResponse) result).getEnabledEcoupon() : null);
                break;
            case REQUEST_ENABLE_ECOUPON:
                // Unlike the others, this case passes the response even when it failed, so the
                // page can read the server's reason from it.
                if (result instanceof EcouponResponse) {
                    callback.onGetEnableEciopon((EcouponResponse) result);
                }
                break;
            case REQUEST_ARRIVAL_TIMES:
                callback.onGetArrivalTimeList(ok && result instanceof ArrivalTimeResponse ? ((ArrivalTimeResponse) result).getTimeList() : null);
                break;
            case REQUEST_USUAL_PASSENGERS:
                callback.onGetUsualPassengers(ok && result instanceof UsualPassengerResponse ? (UsualPassengerResponse) result : null);
                break;
            case REQUEST_PERSONAL_PRODUCTS:
                // A failed answer, or data of any other type, reaches the page as null.
                Object data = ok ? result.getData() : null;
                callback.onGetPersonalCustomizeProductInfo(data instanceof PersonalCustomizeProductDto ? (PersonalCustomizeProductDto) data : null);
                break;
            case REQUEST_ADD_ORDER:
                if (ok && result instanceof AddOrderResult) {
                    callback.onAddOrder((AddOrderResult) result);
                } else if (result != null && !StringUtil.isEmpty(result.getMessage())) {
                    ToastUtil.show(context, result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // A sign-in change is ignored here; no callback hears of it.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // Only the default coupons report a network error, as null; other failed requests reach no
        // callback.
        if (callback != null && requestCode == REQUEST_INIT_ECOUPON) {
            callback.onGetInitEnabelEcoupon(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismisses on whichever request ends, so a request that did not show the dialog can still
        // close one that another request opened.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the China order page hears of. */
    public interface OrderCallback {
        /** The coupons the room type uses by default (null: none). */
        void onGetInitEnabelEcoupon(com.pelvevik.entity.HotelEnabledEcoupon enabledEcoupon);

        /** The coupons the stay may use, or the server's reason in the answer's message. */
        void onGetEnableEciopon(EcouponResponse resp);

        /**
         * Arrival times between the date and the latest keep time, or null on failure.
         */
        void onGetArrivalTimeList(List<com.pelvevik.entity.ArrivalTime> resultList);

        /**
         * Called only for a successful booking.
         */
        void onAddOrder(AddOrderResult result);

        /**
         * The hotel's personal services, or null when the answer failed or carried another data
         * type.
         */
        void onGetPersonalCustomizeProductInfo(PersonalCustomizeProductDto dto);

        /**
         * The usual-guest response, or null when it failed.
         */
        void onGetUsualPassengers(UsualPassengerResponse response);
    }
}
