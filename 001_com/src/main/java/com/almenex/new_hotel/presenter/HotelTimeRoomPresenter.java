package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.new_hotel.Entity.RoomSelectionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether and how the guest may choose the room of a booking (the room selection card) and
 * hands the answer to the card, null when it could not be had.
 * The path is named after the /client/hotel/ paths of the app; no first-commit file gives it.
 */
public class HotelTimeRoomPresenter implements RequestCallback {

    static final String URL_ROOM_SELECTION = "/client/hotel/getRoomSelection/";

    private final Context context;
    private final RoomSelectionView view;

    public HotelTimeRoomPresenter(Context context, RoomSelectionView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * @param defaultRoomPlanID the room type chosen first
     * @param worldId           the booking (order) id
     * @param hotelId           the hotel
     * @param cardType          the page the card is on
     */
    public void requestRoomSelection(String defaultRoomPlanID, String worldId, String hotelId, String cardType) {
        JSONObject params = new JSONObject();
        try {
            params.put("defaultRoomPlanID", defaultRoomPlanID == null ? "" : defaultRoomPlanID);
            params.put("worldId", worldId == null ? "" : worldId);
            params.put("hotelId", hotelId == null ? "" : hotelId);
            params.put("cardType", cardType == null ? "" : cardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(1, URL_ROOM_SELECTION, params, new ResponseResult(), this, false);
        info.needLogin = true;
        RequestSender.send(context, info, RoomSelectionResponse.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (view != null) {
            view.onHelpRoomSelection(data instanceof RoomSelectionResponse ? (RoomSelectionResponse) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (view != null) {
            view.onHelpRoomSelection(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /** The room selection card. */
    public interface RoomSelectionView {
        void onHelpRoomSelection(RoomSelectionResponse response);
    }

    static final String URL_HOTEL_TIME_ROOMS = "/local/Resv/GetHotelTimeRooms/";

    private HotelTimeRoomCallback timeRoomCallback;

    /** The older room pre-selection card: the rooms it may tick come to the callback. */
    public HotelTimeRoomPresenter(Context context, RoomSelectionView view, HotelTimeRoomCallback timeRoomCallback) {
        this(context, view);
        this.timeRoomCallback = timeRoomCallback;
    }

    /**
     * The rooms of the booking (resno) the guest may tick, handed to the callback (null when they
     * could not be had). The path is named after the app's /local/Resv/ paths; no first-commit file
     * gives it.
     */
    public void queryHotelTimeRooms(String hotelId, String checkIn, String checkOut, String roomTypeId, String resno, String orderUserId, boolean queryFlag) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId == null ? "" : hotelId);
            params.put("checkInDate", checkIn == null ? "" : checkIn);
            params.put("checkOutDate", checkOut == null ? "" : checkOut);
            params.put("roomTypeId", roomTypeId == null ? "" : roomTypeId);
            params.put("resno", resno == null ? "" : resno);
            params.put("orderUserId", orderUserId == null ? "" : orderUserId);
            params.put("queryFlag", queryFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(2, URL_HOTEL_TIME_ROOMS, params, new ResponseResult(), new TimeRoomsRequestCallback(this), false);
        info.needLogin = true;
        RequestSender.send(context, info, com.almenex.new_hotel.Entity.HotelTimeRooms.class);
    }

    private void onHotelTimeRooms(boolean isSuccess, com.almenex.new_hotel.Entity.HotelTimeRooms rooms) {
        if (timeRoomCallback != null) {
            timeRoomCallback.onHotelTimeRoom(isSuccess, rooms);
        }
    }

    /** Hands the answer of queryHotelTimeRooms to the card. */
    static class TimeRoomsRequestCallback implements RequestCallback {
        private final HotelTimeRoomPresenter presenter;

        TimeRoomsRequestCallback(HotelTimeRoomPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            Object data = result != null && result.isSuccess() ? result.getData() : null;
            boolean ok = data instanceof com.almenex.new_hotel.Entity.HotelTimeRooms;
            presenter.onHotelTimeRooms(ok, ok ? (com.almenex.new_hotel.Entity.HotelTimeRooms) data : null);
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            return onResponseError(null, null, requestCode);
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            presenter.onHotelTimeRooms(false, null);
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }

    /** The older room pre-selection card. */
    public interface HotelTimeRoomCallback {
        void onHotelTimeRoom(boolean isSuccess, com.almenex.new_hotel.Entity.HotelTimeRooms hotelTimeRooms);
    }
}
