/*
 * Sends the online check-in requests for one booking and turns their answers into calls on a page
 * callback. Each public request method goes through send, which puts the order's resno and hotelId
 * into the parameters and registers this object as the request callback. The request code then
 * routes the answer in onResponseSuccess or onResponseError to the matching callback method.
 * Loading is shown in onBeforeRequest and hidden in onFinishRequest.
 */
package com.pelvevik.pay;

import android.content.Context;

import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.PreOnlineCheckInInfo;
import com.almenex.htrip.continuelive.model.SelfSelectRoomData;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online check-in steps after a booking (RequestIsOnlineCheckInLoadingView): whether the hotel
 * supports online check-in, the hotel's own check-in link when it does not, and the room
 * selection of the order. The self room selection uses the path the trip page asks it under
 * (/local/resv/GetSelectRoomInfo/); the other two paths are named nowhere in the code and follow
 * the app's /local/Resv/ pattern.
 */
public class CheckInPresenter implements RequestCallback {

    static final String URL_PRE_CHECK_IN = "/local/Resv/GetPreOnlineCheckIn/";
    static final String URL_JUMP_LINK = "/local/Resv/GetCheckInJumpLink/";
    static final String URL_SELECT_ROOM_INFO = "/local/resv/GetSelectRoomInfo/";
    /**
     * Request codes tell the three answers apart, since all of them come back through the same
     * callback methods.
     */
    static final int REQUEST_PRE_CHECK_IN = 1;
    static final int REQUEST_JUMP_LINK = 2;
    static final int REQUEST_SELECT_ROOM = 3;

    /**
     * Implemented by the page; every answer of this presenter arrives through it.
     */
    public interface CheckInPresenterCallback {
        void showLoading();

        void hideLoading();

        void showLoadError();

        void onPreCheckInLoaded(PreOnlineCheckInInfo preCheckInfo);

        void onJumpLinkLoaded(PreOnlineCheckInInfo preCheckInfo);

        void onSelfSelectRoomLoaded(SelfSelectRoomData selectRoomData);
    }

    private final Context context;
    private final CheckInPresenterCallback callback;
    private final BookingCompleteLocalDataInfo bookingInfo;

    public CheckInPresenter(Context context, CheckInPresenterCallback callback, BookingCompleteLocalDataInfo bookingInfo) {
        this.context = context;
        this.callback = callback;
        this.bookingInfo = bookingInfo;
    }

    public void requestPreCheckIn() {
        send(REQUEST_PRE_CHECK_IN, URL_PRE_CHECK_IN, PreOnlineCheckInInfo.class);
    }

    public void requestJumpLink() {
        send(REQUEST_JUMP_LINK, URL_JUMP_LINK, PreOnlineCheckInInfo.class);
    }

    public void requestSelfSelectRoom() {
        send(REQUEST_SELECT_ROOM, URL_SELECT_ROOM_INFO, SelfSelectRoomData.class);
    }

    /**
     * All three requests need only the order number and hotel id; if putting them fails with
     * JSONException, nothing is sent and the callback hears nothing, not even showLoading.
     */
    private void send(int requestCode, String url, Class<?> dataType) {
        try {
            JSONObject params = new JSONObject();
            // bookingInfo and its order info must be non-null here.
            params.put("resno", bookingInfo.getOrderInfo().resno);
            params.put("hotelId", bookingInfo.getOrderInfo().hotelID);
            RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this), dataType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        callback.showLoading();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // An answer the server marks unsuccessful is passed on as null data rather than as an
        // error.
        Object data = result.isSuccess() ? result.getData() : null;
        if (requestCode == REQUEST_PRE_CHECK_IN) {
            callback.onPreCheckInLoaded((PreOnlineCheckInInfo) data);
        } else if (requestCode == REQUEST_JUMP_LINK) {
            callback.onJumpLinkLoaded((PreOnlineCheckInInfo) data);
        } else if (requestCode == REQUEST_SELECT_ROOM) {
            // The room selection never reaches the page as null: a missing answer becomes an empty
            // SelfSelectRoomData, as in onResponseError.
            callback.onSelfSelectRoomLoaded(data != null ? (SelfSelectRoomData) data : new SelfSelectRoomData());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    /** Without the first answer the page offers a retry; a later step goes on without its answer. */
    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A code other than 1 or 2 lands in the last branch, so only the room selection reaches
        // it.
        if (requestCode == REQUEST_PRE_CHECK_IN)
            callback.showLoadError();
        else if (requestCode == REQUEST_JUMP_LINK)
            callback.onJumpLinkLoaded(null);
        else
            callback.onSelfSelectRoomLoaded(new SelfSelectRoomData());
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        callback.hideLoading();
        return false;
    }
}
