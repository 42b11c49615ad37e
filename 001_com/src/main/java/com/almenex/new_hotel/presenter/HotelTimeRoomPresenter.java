/*
 * Sends two kinds of booking-room queries and routes each answer by request code: code 1 goes to
 * the room selection card's view and code 2 goes to the older card's callback. Both requests build
 * a JSONObject of parameters and hand it to Requester.send. The answer comes back through
 * answer(), where a missing or wrongly typed result is turned into null, or into a false flag for
 * the older card.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.almenex.common.Requester;
import com.almenex.new_hotel.Entity.HotelTimeRooms;
import com.almenex.new_hotel.Entity.RoomSelectionResponse;

import org.json.JSONObject;

/**
 * Asks whether and how the guest may choose the room of a booking (the room selection card) and
 * hands the answer to the card, null when it could not be had.
 * The path is named after the /client/hotel/ paths of the app; no other file gives it.
 */
public class HotelTimeRoomPresenter extends Requester {

    /**
     * Paired with request code 1 in requestRoomSelection, which is the code answer() checks for
     * the card.
     */
    static final String URL_ROOM_SELECTION = "/client/hotel/getRoomSelection/";

    /**
     * May be null. In that case, answers to request 1 are dropped.
     */
    private final RoomSelectionView view;

    public HotelTimeRoomPresenter(Context context, RoomSelectionView view) {
        super(context, null);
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
        put(params, "defaultRoomPlanID", defaultRoomPlanID);
        put(params, "worldId", worldId);
        put(params, "hotelId", hotelId);
        put(params, "cardType", cardType);
        // Request code 1 is what sends this answer to view.onHelpRoomSelection in answer().
        send(1, URL_ROOM_SELECTION, params, false, true, RoomSelectionResponse.class);
    }

    /** The room selection card. */
    public interface RoomSelectionView {
        void onHelpRoomSelection(RoomSelectionResponse response);
    }

    /**
     * Paired with request code 2. Because answer() sends every code except 1 to the callback
     * branch, this answer reaches timeRoomCallback.
     */
    static final String URL_HOTEL_TIME_ROOMS = "/local/Resv/GetHotelTimeRooms/";

    /**
     * Stays null when the two-argument constructor is used, and then answers to request 2 are
     * dropped.
     */
    private HotelTimeRoomCallback timeRoomCallback;

    /** The older room pre-selection card: the rooms it may tick come to the callback. */
    public HotelTimeRoomPresenter(Context context, RoomSelectionView view, HotelTimeRoomCallback timeRoomCallback) {
        // Delegates first so that view is set, then adds the callback. A presenter built this way
        // can serve both cards.
        this(context, view);
        this.timeRoomCallback = timeRoomCallback;
    }

    /**
     * The rooms of the booking (resno) the guest may tick, handed to the callback (null when they
     * could not be had). The path is named after the app's /local/Resv/ paths; no other file
     * gives it.
     */
    public void queryHotelTimeRooms(String hotelId, String checkIn, String checkOut, String roomTypeId, String resno, String orderUserId, boolean queryFlag) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        put(params, "checkInDate", checkIn);
        put(params, "checkOutDate", checkOut);
        put(params, "roomTypeId", roomTypeId);
        put(params, "resno", resno);
        put(params, "orderUserId", orderUserId);
        // Passed as a boolean, unlike the other parameters, which are strings.
        put(params, "queryFlag", queryFlag);
        send(2, URL_HOTEL_TIME_ROOMS, params, false, true, HotelTimeRooms.class);
    }

    /** Request 1 answers the room selection card, request 2 the older card. */
    @Override
    protected void answer(int requestCode, Object data) {
        // Only code 1 is matched explicitly. Every other code falls to the older card's branch.
        if (requestCode == 1) {
            if (view != null) {
                view.onHelpRoomSelection(data instanceof RoomSelectionResponse ? (RoomSelectionResponse) data : null);
            }
        } else if (timeRoomCallback != null) {
            // The flag is false when the result is null or of another type, so the callback then
            // receives (false, null).
            boolean ok = data instanceof HotelTimeRooms;
            timeRoomCallback.onHotelTimeRoom(ok, ok ? (HotelTimeRooms) data : null);
        }
    }

    /** The older room pre-selection card. */
    public interface HotelTimeRoomCallback {
        void onHotelTimeRoom(boolean isSuccess, HotelTimeRooms hotelTimeRooms);
    }
}
