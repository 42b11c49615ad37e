/*
 * Sends each room-part request through RequestSender, with this presenter as the RequestCallback.
 * Every outcome (success, auth change or error) goes into answer, which picks the HotelDetailView
 * method by request code and passes it the parsed data or null. Parameters come from three
 * builders: hotel for the id alone, stay for the stay condition, and put for strings, which sends
 * null as "". Three fields carry state from a request to its answer: the two list-start flags and
 * the clicked member right. Each is overwritten by the next call of its own request, so
 * overlapping requests of the same kind answer with the latest value. The booking forms and member
 * price rights ask for a dialog; the rest do not.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;
import com.almenex.hotel.model.HotelDetailMemberRightsData;
import com.almenex.hotel.model.MeetingRoomInfoObj;
import com.almenex.hotel.model.RoomDiscountInfoObj;
import com.almenex.hotel.model.RoomModuleInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.new_hotel.Entity.GetHotelVisitorResponse;
import com.almenex.new_hotel.Entity.GetRoomInfoMemberRightsRes;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.new_hotel.Entity.QueryHotelDetailCondition;
import com.almenex.profile.profilemain.model.ImageTextModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the hotel detail's room part (CVHotelDetailRoomView): the rooms of the stay (in
 * China or abroad), their discounts, the prepaid-coupon banners, the member rights and the member
 * price rights, the meeting rooms, the visitors, and the booking form of the room chosen (China:
 * the light form, whose refusal code 82 the page confirms first; abroad: the overseas form).
 * The rooms are asked at the address the room view sets in the condition by the hotel's kind; the
 * other paths are named after the /client/hotelDetail/ path of the comments; no other file
 * gives them.
 */
public class HotelDetailPresenter2 implements RequestCallback {

    /**
     * Unlike these fixed paths, room lists go to condition.queryDataUrl, so there is no URL
     * constant for codes 2 and 3.
     */
    static final String URL_VISITOR = "/client/hotelDetail/getHotelVisitor/";
    static final String URL_COUPON_COUNT = "/client/hotelDetail/getPrepayCouponAdv/";
    static final String URL_MEETING_ROOM = "/client/hotelDetail/getMeetingRoom/";
    static final String URL_ROOM_DISCOUNT = "/client/hotelDetail/getRoomDiscountInfo/";
    static final String URL_MEMBER_RIGHTS = "/client/hotelDetail/getRoomInfoMemberRights/";
    static final String URL_PREPAY_BANNER = "/client/hotelDetail/getPrepayEcouponUseBanner/";
    static final String URL_BOOKING_FORM = "/client/hotel/getBookingFormLight/";
    static final String URL_BOOKING_FORM_OVERSEA = "/client/hotel/getOverseaBookingForm/";
    static final String URL_MEMBER_PRICE_RIGHTS = "/client/hotelDetail/getMemberPriceRights/";

    static final int REQUEST_VISITOR = 1;
    static final int REQUEST_INLAND_ROOMS = 2;
    static final int REQUEST_OUTLAND_ROOMS = 3;
    static final int REQUEST_COUPON_COUNT = 4;
    static final int REQUEST_MEETING_ROOM = 5;
    static final int REQUEST_ROOM_DISCOUNT = 6;
    static final int REQUEST_MEMBER_RIGHTS = 7;
    static final int REQUEST_PREPAY_BANNER = 8;
    static final int REQUEST_BOOKING_FORM = 9;
    static final int REQUEST_BOOKING_FORM_OVERSEA = 10;
    static final int REQUEST_MEMBER_PRICE_RIGHTS = 11;

    private final Context context;
    private final HotelDetailView view;
    /**
     * Saved when the China room query is sent and read back in answer, since the response carries
     * only the request code. If a second query is sent before the first answers, both answers
     * report the second flag.
     */
    private boolean inlandInit;
    private boolean outlandInit;
    /**
     * The right passed to queryMemberPriceRights, handed back unchanged with its answer; null when
     * none was given.
     */
    private ImageTextModel memberPriceRight;

    public HotelDetailPresenter2(Context context, HotelDetailView view) {
        this.context = context;
        this.view = view;
    }

    public void queryHotelVisitor(String hotelId, String sourceType) {
        JSONObject params = hotel(hotelId);
        put(params, "sourceType", sourceType);
        send(REQUEST_VISITOR, URL_VISITOR, params, GetHotelVisitorResponse.class, false);
    }

    /** The rooms of a hotel in China at the condition's queryDataUrl (isInitQueryList: the list starts afresh). */
    public void queryInlandRoomData(QueryHotelDetailCondition condition, boolean isInitQueryList) {
        inlandInit = isInitQueryList;
        // condition must be non-null here because its queryDataUrl is read directly; stay alone
        // would accept null.
        send(REQUEST_INLAND_ROOMS, condition.queryDataUrl, stay(condition), RoomModuleInfo.class, false);
    }

    /** The rooms of a hotel abroad at the condition's queryDataUrl. */
    public void queryOutlandRoomData(QueryHotelDetailCondition condition, boolean isInitQueryList) {
        // Uses the same kind of address as the China query but answers through onOutlandRoomData
        // with the outlandInit flag, so the two lists keep separate start flags.
        outlandInit = isInitQueryList;
        send(REQUEST_OUTLAND_ROOMS, condition.queryDataUrl, stay(condition), RoomModuleInfo.class, false);
    }

    /** The prepaid-coupon banner of the hotel. */
    public void queryCouponCount(QueryHotelDetailCondition condition, String hotelId) {
        JSONObject params = stay(condition);
        // stay already put "hotelId" from the condition; this put replaces it with the hotelId
        // argument.
        put(params, "hotelId", hotelId);
        send(REQUEST_COUPON_COUNT, URL_COUPON_COUNT, params, HotelListPrepayCoupon.class, false);
    }

    public void queryMeetingRoom(String hotelId, String checkInDate, String checkOutDate, String areas) {
        JSONObject params = hotel(hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        // areas is sent as a plain string, in whatever format the caller gives.
        put(params, "areas", areas);
        send(REQUEST_MEETING_ROOM, URL_MEETING_ROOM, params, MeetingRoomInfoObj.class, false);
    }

    /**
     * The discounts of the rooms shown.
     *
     * @param hotelRegion 1 in China, 2 abroad
     */
    public void queryRoomDiscountInfo(boolean isQueryDate, String checkInDate, String checkOutDate, String hotelId,
                                      int hotelRegion, RoomModuleInfo rooms) {
        JSONObject params = hotel(hotelId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        try {
            // The flag and region are put as a JSON boolean and number, not as strings; for a
            // hotel abroad this gives {"isQueryDate":true,"hotelRegion":2} among the other keys.
            params.put("isQueryDate", isQueryDate);
            params.put("hotelRegion", hotelRegion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_ROOM_DISCOUNT, URL_ROOM_DISCOUNT, params, RoomDiscountInfoObj.class, false);
    }

    public void queryMemberRights(String hotelId) {
        send(REQUEST_MEMBER_RIGHTS, URL_MEMBER_RIGHTS, hotel(hotelId), GetRoomInfoMemberRightsRes.class, false);
    }

    /** The banner of the prepaid coupons one may use (hasReserveRoom: the hotel has rooms left). */
    public void queryPrepayEcouponUseBanner(QueryHotelDetailCondition condition, String hotelId, boolean hasReserveRoom) {
        JSONObject params = stay(condition);
        // As in queryCouponCount, the explicit hotelId replaces the condition's.
        put(params, "hotelId", hotelId);
        try {
            params.put("hasReserveRoom", hasReserveRoom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_PREPAY_BANNER, URL_PREPAY_BANNER, params, HotelListPrepayCoupon.class, false);
    }

    /** The booking form of the room chosen in China. */
    public void queryBookingForm(HotelAdvanceOrderInfomationData order) {
        JSONObject params = new JSONObject();
        // A null order still sends the request, with an empty parameter object.
        if (order != null) {
            put(params, "hotelId", order.hotelId);
            put(params, "roomTypeId", order.roomTypeId);
            put(params, "activityId", order.activityId);
            // put takes only strings, so these fields are sent as JSON strings, while isFixedPrice
            // below goes through JSONObject.put with its own type.
            put(params, "isCompanyPrice", order.isCompanyPrice);
            put(params, "breakfastCount", order.breakfastCount);
            put(params, "exchangeId", order.exchangeId);
            put(params, "checkInDate", order.checkInDate);
            put(params, "checkOutDate", order.checkOutDate);
            put(params, "hotelStyle", order.hotelStyle);
            put(params, "bookingType", order.bookingType);
            put(params, "promotionType", order.promotionType);
            // The order's dailyPriceStr is sent under the key "dailyPrices".
            put(params, "dailyPrices", order.dailyPriceStr);
            put(params, "ratePlanCodeExt", order.ratePlanCodeExt);
            try {
                params.put("isFixedPrice", order.isFixedPrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        send(REQUEST_BOOKING_FORM, URL_BOOKING_FORM, params, BookingFormLightResp.class, true);
    }

    /** The booking form of the room chosen abroad. */
    public void queryBookingFormOversea(String hotelId, int hotelStyle, String roomTypeId, String checkInDate, String checkOutDate,
                                       String guestPerRoom, String activityId, boolean isHourRoom, boolean isAgreement,
                                       boolean isFixedPrice) {
        JSONObject params = hotel(hotelId);
        put(params, "roomTypeId", roomTypeId);
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        put(params, "guestPerRoom", guestPerRoom);
        put(params, "activityId", activityId);
        try {
            // hotelStyle is an int here but a string in the China form; the booleans keep their
            // JSON type.
            params.put("hotelStyle", hotelStyle);
            params.put("isHourRoom", isHourRoom);
            params.put("isAgreement", isAgreement);
            params.put("isFixedPrice", isFixedPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_BOOKING_FORM_OVERSEA, URL_BOOKING_FORM_OVERSEA, params, BookingFormDto.class, true);
    }

    /** The member price rights of the hotel; the right clicked is added to them when shown. */
    public void queryMemberPriceRights(String hotelId, ImageTextModel clicked) {
        // Stored before sending so that answer can pair it with the result; the view gets back the
        // same object reference.
        memberPriceRight = clicked;
        send(REQUEST_MEMBER_PRICE_RIGHTS, URL_MEMBER_PRICE_RIGHTS, hotel(hotelId), HotelDetailMemberRightsData.class, true);
    }

    private static JSONObject hotel(String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        return params;
    }

    /**
     * Builds the shared stay parameters. A null condition gives an empty object, and sourceType
     * goes in with its own JSON type rather than through put. For example, a condition with a null
     * guestPerRoom sends "guestPerRoom":"".
     */
    private static JSONObject stay(QueryHotelDetailCondition condition) {
        JSONObject params = new JSONObject();
        if (condition != null) {
            put(params, "hotelId", condition.hotelId);
            put(params, "checkInDate", condition.checkInDate);
            put(params, "checkOutDate", condition.checkOutDate);
            put(params, "guestPerRoom", condition.guestPerRoom);
            put(params, "hotelInfoExt", condition.hotelInfoExt);
            put(params, "activityType", condition.activityType);
            try {
                params.put("sourceType", condition.sourceType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType, boolean showDialog) {
        // The RequestInfo names this object as its callback, so every answer returns to this
        // presenter whichever method sent it.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, showDialog), dataType);
    }

    private void answer(int requestCode, ResponseResult result) {
        // Without a view, answers are dropped; view is final, so this holds for the presenter's
        // whole life.
        if (view == null) {
            return;
        }
        // An unsuccessful result and an error (a null result) both give null data.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_VISITOR:
                view.onGetHotelVisitor(data instanceof GetHotelVisitorResponse ? (GetHotelVisitorResponse) data : null);
                break;
            case REQUEST_INLAND_ROOMS:
                // Passes the flag saved when the list was requested, not a value from the
                // response.
                view.onInlandRoomData(inlandInit, data instanceof RoomModuleInfo ? (RoomModuleInfo) data : null);
                break;
            case REQUEST_OUTLAND_ROOMS:
                view.onOutlandRoomData(outlandInit, data instanceof RoomModuleInfo ? (RoomModuleInfo) data : null);
                break;
            case REQUEST_COUPON_COUNT:
                view.onGetHotelDetailPrepayCouponAdv(data instanceof HotelListPrepayCoupon ? (HotelListPrepayCoupon) data : null);
                break;
            case REQUEST_MEETING_ROOM:
                view.showMeetingRoom(data instanceof MeetingRoomInfoObj ? (MeetingRoomInfoObj) data : null);
                break;
            case REQUEST_ROOM_DISCOUNT:
                view.onGetRoomDiscountInfo(data instanceof RoomDiscountInfoObj ? (RoomDiscountInfoObj) data : null);
                break;
            case REQUEST_MEMBER_RIGHTS:
                view.onGetRoomInfoMemberRights(data instanceof GetRoomInfoMemberRightsRes ? (GetRoomInfoMemberRightsRes) data : null);
                break;
            case REQUEST_PREPAY_BANNER:
                view.onGetHotelDetailPrepayEcouponUseBanner(data instanceof HotelListPrepayCoupon ? (HotelListPrepayCoupon) data : null);
                break;
            case REQUEST_BOOKING_FORM:
                // On an error the code is -1 and the message null. On a server refusal the data is
                // null but the code and message come from the result, which is how the view
                // receives code 82.
                view.onGoToOrderPage(data instanceof BookingFormLightResp ? (BookingFormLightResp) data : null,
                        result != null ? result.getCode() : -1, result != null ? result.getMessage() : null);
                break;
            case REQUEST_BOOKING_FORM_OVERSEA:
                // The overseas form passes only the data; its code and message are not forwarded,
                // so a refusal abroad arrives as plain null.
                view.onGoToOrderPageOverSea(data instanceof BookingFormDto ? (BookingFormDto) data : null);
                break;
            case REQUEST_MEMBER_PRICE_RIGHTS:
                view.onMemberPriceRightsData(data instanceof HotelDetailMemberRightsData ? (HotelDetailMemberRightsData) data : null,
                        memberPriceRight);
                break;
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Every success goes to answer, which also turns a result marked unsuccessful into null
        // data.
        answer(requestCode, result);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change is answered like a success: the view gets the data if the result is
        // successful, and null otherwise.
        answer(requestCode, result);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // An error answers with no result, so a failed request still reaches its view method, with
        // null.
        answer(requestCode, null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /** The room part of the hotel detail; an answer that could not be had comes as null. */
    public interface HotelDetailView {
        void onGetHotelVisitor(GetHotelVisitorResponse result);

        /**
         * isInitQueryList returns the flag that was given to queryInlandRoomData when the list was
         * requested.
         */
        void onInlandRoomData(boolean isInitQueryList, RoomModuleInfo roomlistData);

        void onOutlandRoomData(boolean isInitQueryList, RoomModuleInfo roomListData);

        void onGetHotelDetailPrepayCouponAdv(HotelListPrepayCoupon result);

        void showMeetingRoom(MeetingRoomInfoObj mroomInfo);

        void onGetRoomDiscountInfo(RoomDiscountInfoObj result);

        void onGetRoomInfoMemberRights(GetRoomInfoMemberRightsRes mres);

        void onGetHotelDetailPrepayEcouponUseBanner(HotelListPrepayCoupon result);

        /** The China booking form (code: the answer's code, 82 = to confirm errMsg first). */
        void onGoToOrderPage(BookingFormLightResp result, int code, String errMsg);

        void onGoToOrderPageOverSea(BookingFormDto result);

        /**
         * imageTextModel is the right stored by queryMemberPriceRights, passed back even when
         * result is null.
         */
        void onMemberPriceRightsData(HotelDetailMemberRightsData result, ImageTextModel imageTextModel);
    }
}
