/*
 * Sends three order requests that share one RequestSender flow and maps each answer, by its
 * request code, to CheckInUrlCallback calls. All parameters go in as strings, with null sent as an
 * empty string. The optional dialog is shown before each request and dismissed when it finishes.
 * Errors and auth changes go to one handler, which answers a room submission with null and every
 * other request with onFinished(false).
 */
package com.almenex.selfselectroom;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of choosing the room of a booking yourself (the order detail, trip and
 * booking-success pages):
 * <ul>
 * <li>{@link #request(String)}: the page where the guest picks the room of the order. An answer
 * without a page means the order has to be paid first (onCheckInUrl(resp, true)).</li>
 * <li>{@link #request(String, String)}: let the hotel assign a room to the order; onNoRoom when
 * none is free, onError with the server's message when it failed, onFinished(true) when done.</li>
 * <li>{@link #submitSelectedRooms(String, String)}: the rooms picked in the app
 * (onSelectRoomResult; null when it failed).</li>
 * </ul>
 * The room submission uses /local/Resv/SubmitSelectRoom/ (as the older room selection does); the
 * other paths are named after the app's /local/Resv/ paths, no other file gives them.
 */
public class CheckInUrlRequester implements RequestCallback {

    static final String URL_CHECK_IN_URL = "/local/Resv/GetCheckInUrl/";
    static final String URL_ASSIGN_ROOM = "/local/Resv/AutoSelectRoom/";
    static final String URL_SUBMIT_SELECT_ROOM = "/local/Resv/SubmitSelectRoom/";

    /**
     * The codes travel with each request and are the only way the shared callbacks tell the
     * answers apart.
     */
    static final int REQUEST_CHECK_IN_URL = 1;
    static final int REQUEST_ASSIGN_ROOM = 2;
    static final int REQUEST_SUBMIT = 3;

    private final Context context;
    private final Dialog dialog;
    /**
     * With a null callback the requests still run and the dialog still shows, but no answer is
     * passed on.
     */
    private final CheckInUrlCallback callback;

    public CheckInUrlRequester(Context context, Dialog dialog, CheckInUrlCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    /** The room choice page of the order (resno). */
    public void request(String resno) {
        JSONObject params = new JSONObject();
        put(params, "resno", resno);
        send(REQUEST_CHECK_IN_URL, URL_CHECK_IN_URL, params, GetCheckInUrlResp.class);
    }

    /** Lets the hotel assign a room to the order. */
    public void request(String orderId, String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "resno", orderId);
        put(params, "hotelId", hotelId);
        // No data type is given, because an assign answer is judged only by its success and
        // message.
        send(REQUEST_ASSIGN_ROOM, URL_ASSIGN_ROOM, params, null);
    }

    /** Submits the rooms the guest picked (room numbers, as the room list joins them). */
    public void submitSelectedRooms(String resno, String rooms) {
        JSONObject params = new JSONObject();
        put(params, "resno", resno);
        put(params, "roomNo", rooms);
        send(REQUEST_SUBMIT, URL_SUBMIT_SELECT_ROOM, params, SelectRoomResultResp.class);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        // The last flag is true only when a dialog was given.
        RequestInfo info = new RequestInfo(requestCode, url, params, new ResponseResult(), this, dialog != null);
        info.needLogin = true;
        RequestSender.send(context, info, dataType);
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
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (callback == null) {
            return false;
        }
        // Data is read only from a successful answer, while the message is read even from a
        // refused one.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        String message = result != null ? result.getMessage() : null;
        switch (requestCode) {
            case REQUEST_CHECK_IN_URL:
                if (ok) {
                    GetCheckInUrlResp resp = data instanceof GetCheckInUrlResp ? (GetCheckInUrlResp) data : null;
                    // Data of another type gives a null resp, and that counts as mustPayFirst:
                    // onCheckInUrl(null, true).
                    callback.onCheckInUrl(resp, resp == null || StringUtil.isEmpty(resp.getCheckinUrl()));
                } else {
                    callback.onError(message);
                }
                break;
            case REQUEST_ASSIGN_ROOM:
                if (ok) {
                    callback.onFinished(true);
                } else if (StringUtil.isEmpty(message)) {
                    callback.onNoRoom();
                } else {
                    callback.onError(message);
                }
                break;
            case REQUEST_SUBMIT:
                // A refused submission or data of another type both give null; onError is never
                // called for submissions.
                callback.onSelectRoomResult(data instanceof SelectRoomResultResp ? (SelectRoomResultResp) data : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change is handled like a network error, so the caller gets the same failure
        // calls.
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback == null) {
            return false;
        }
        if (requestCode == REQUEST_SUBMIT) {
            callback.onSelectRoomResult(null);
        } else {
            // A failed room page request also ends with onFinished(false), not onError.
            callback.onFinished(false);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // The dismiss runs whether the request succeeded or failed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CheckInUrlCallback {
        /** No room is free to assign. */
        void onNoRoom();

        /** A request was refused, with the server's message. */
        void onError(String message);

        /** Assigning a room ended (refresh: the order changed). */
        void onFinished(boolean refresh);

        /** The room choice page (mustPayFirst: there is none until the order is paid). */
        void onCheckInUrl(GetCheckInUrlResp resp, boolean mustPayFirst);

        /** The answer to the rooms picked (null when it failed). */
        void onSelectRoomResult(SelectRoomResultResp resp);
    }
}
