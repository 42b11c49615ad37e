/*
 * Both requests carry resno and go through RequestSender with this object as callback; the code, 1
 * for recommend or 2 for submit, tells the answers apart. The dialog is shown when a request
 * starts and dismissed when it ends. onResponseSuccess first offers each answer to onSelectAnswer,
 * then shows a failed answer's message and stops, and only after that reads the data. The two
 * listeners are independent and optional; when one is missing, its outcome is dropped without
 * notice.
 */
package com.pelvevik.hotel.selfselectroom;

import android.app.Dialog;
import android.content.Context;

import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Self room selection of one order (resno). request() asks for the rooms recommended for the
 * order: with rooms the listener gets them (the callers open SelfSelectRoomActivity), an order
 * whose room is already chosen reports success, and without rooms the hotel's own online check-in
 * opens. After a payment, submitSelectRoom() books the room picked before paying.
 * The server paths are named nowhere in the code; they follow the app's /local/Resv/ pattern.
 */
public class SelfSelectRoomHelper implements RequestCallback {

    static final String URL_RECOMMEND_CHAMBERS = "/local/Resv/GetRecommendChambers/";
    static final String URL_SUBMIT_SELECT_ROOM = "/local/Resv/SubmitSelectRoom/";
    /**
     * Codes 1 and 2 belong to the base, so a subclass must use other codes (RoomSelectHelper uses
     * 3).
     */
    static final int REQUEST_RECOMMEND = 1;
    static final int REQUEST_SUBMIT = 2;

    /** Each caller listens for the outcomes it handles; the others do nothing. */
    public interface OnSelfSelectRoomResultListener {
        default void onGetHaveRecommendRooms(List<RecommendChamber> recommendChambers) {
        }

        default void onOpenAutoCheckIn() {
        }

        default void onSelectRoomSuccess() {
        }
    }

    public interface PayResutlSelectRoomListener {
        void onPayReceveiedSuccess(int payType, String allocatedRoomNumber);
    }

    protected final Context context;
    protected final String resno;
    protected final Dialog dialog;
    private OnSelfSelectRoomResultListener resultListener;
    private PayResutlSelectRoomListener payListener;
    /**
     * Room numbers of the last submit, used as the fallback when its answer carries no RoomNo; a
     * second submit before the first answer overwrites them.
     */
    private String submittedRoomNums;

    public SelfSelectRoomHelper(Context context, String resno, Dialog dialog) {
        this.context = context;
        this.resno = resno;
        this.dialog = dialog;
    }

    public void setOnSelfSelectRoomResultListener(OnSelfSelectRoomResultListener listener) {
        this.resultListener = listener;
    }

    public void setPayResutlSelectRoomListener(PayResutlSelectRoomListener listener) {
        this.payListener = listener;
    }

    public void request() {
        try {
            JSONObject params = new JSONObject();
            params.put("resno", resno);
            RequestSender.send(context, new RequestInfo(REQUEST_RECOMMEND, URL_RECOMMEND_CHAMBERS, params, new ResponseResult(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitSelectRoom(String hotelId, String roomNums) {
        submittedRoomNums = roomNums;
        try {
            JSONObject params = new JSONObject();
            params.put("resno", resno);
            params.put("hotelId", hotelId);
            params.put("roomNo", roomNums);
            RequestSender.send(context, new RequestInfo(REQUEST_SUBMIT, URL_SUBMIT_SELECT_ROOM, params, new ResponseResult(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The dialog is shown only when NetworkUtil.isContextAlive accepts the context.
        if (dialog != null && NetworkUtil.isContextAlive(context))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A subclass that takes the answer ends handling here, before the success check, so no
        // message is shown for it.
        if (onSelectAnswer(result, requestCode))
            return false;
        // A failed answer shows its message when there is one and goes to no listener, so callers
        // hear nothing on failure.
        if (!result.isSuccess()) {
            if (result.getMessage() != null)
                NetworkUtil.show(context, result.getMessage());
            return false;
        }
        // Data that is not a JSON object is read as an empty one, so every opt call below falls
        // back to its default: no rooms, IsSelected false, PayType -1.
        JSONObject obj = result.getData() instanceof JSONObject ? (JSONObject) result.getData() : new JSONObject();
        if (requestCode == REQUEST_RECOMMEND) {
            if (resultListener == null)
                return false;
            List<RecommendChamber> chambers = obj.has("RecommendChambers")
                    ? JsonUtil.fromJsonList(obj.optString("RecommendChambers"), RecommendChamber.class) : null;
            // A non-empty room list wins. Otherwise IsSelected true means the room is already
            // chosen. Otherwise, for example with RecommendChambers missing or empty and
            // IsSelected false, the hotel's online check-in opens.
            if (chambers != null && !chambers.isEmpty())
                resultListener.onGetHaveRecommendRooms(chambers);
            else if (obj.optBoolean("IsSelected"))
                resultListener.onSelectRoomSuccess();
            else
                resultListener.onOpenAutoCheckIn();
        } else if (requestCode == REQUEST_SUBMIT && payListener != null) {
            // PayType defaults to -1 and RoomNo to the numbers sent: submitting "0812" and getting
            // no RoomNo back reports (-1, "0812").
            payListener.onPayReceveiedSuccess(obj.optInt("PayType", -1), obj.optString("RoomNo", submittedRoomNums));
        }
        return false;
    }

    /** Lets a subclass take the answers of its own requests; true when it did. */
    protected boolean onSelectAnswer(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Closes the dialog whatever the outcome, pairing with onBeforeRequest; isShowing guards
        // against a dialog that was never shown.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        return false;
    }
}
