/*
 * Sends one order's stay dates to the room-submission endpoint and reports the outcome.
 * submitSelectRoom builds the JSON body and hands it to RequestSender with this object as the
 * callback. The sender then calls onBeforeRequest, one of the response methods and
 * onFinishRequest, and those show and hide the caller's dialog around the request. A successful
 * answer whose data is a SelectRoomResultResp goes to the listener; any other answer shows its
 * server message.
 */
package com.almenex.htrip.continuelive.selectroom;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.selfselectroom.SelectRoomResultResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the rooms offered to an extended stay (FMHtripSelfChooseRoom) for the stay's dates,
 * through the room submission of the room selection (/local/Resv/SubmitSelectRoom/). A refusal is
 * shown as a toast; the answer goes to the page.
 */
public class SelectRoomSubmitter implements RequestCallback {

    static final String URL_SUBMIT_SELECT_ROOM = "/local/Resv/SubmitSelectRoom/";

    public interface SelectRoomListener {
        void onSelectRoomSuccess(SelectRoomResultResp selectRoomResultResp);
    }

    private final Context context;
    private final SelectRoomListener listener;
    /**
     * Optional dialog supplied by the caller; when it is null, no progress indicator is shown.
     */
    private final Dialog dialog;

    public SelectRoomSubmitter(Context context, SelectRoomListener listener, Dialog dialog) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    public void submitSelectRoom(String checkInTime, String checkOutTime, String orderId) {
        JSONObject params = new JSONObject();
        try {
            // Null arguments are sent as empty strings, so all three keys are always present. The
            // keys are non-null literals and the values are strings, so the catch only logs.
            params.put("resno", orderId == null ? "" : orderId);
            params.put("checkInDate", checkInTime == null ? "" : checkInTime);
            params.put("checkOutDate", checkOutTime == null ? "" : checkOutTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body's answer is parsed into SelectRoomResultResp, which is the type
        // onResponseSuccess checks with instanceof.
        RequestInfo info = new RequestInfo(1, URL_SUBMIT_SELECT_ROOM, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info, SelectRoomResultResp.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Shows the dialog only when it is not already up and the context is still alive, so a
        // finished screen is not touched.
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Success needs a non-null result, the server's success flag and data of the expected
        // type. A success flag with some other data falls to the toast branch.
        if (result != null && result.isSuccess() && result.getData() instanceof SelectRoomResultResp) {
            listener.onSelectRoomSuccess((SelectRoomResultResp) result.getData());
        } else if (result != null) {
            ToastUtil.show(context, result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // Transport errors get no toast and no listener call here.
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Same guards as onBeforeRequest, in reverse: the dialog is dismissed only if it is up and
        // the context is alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context))
            dialog.dismiss();
        return false;
    }
}
