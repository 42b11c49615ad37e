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
}
