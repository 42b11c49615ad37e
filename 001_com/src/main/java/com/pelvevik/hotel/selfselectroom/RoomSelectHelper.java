/*
 * Builds on the base helper's request handling: context, resno and the shared dialog come from the
 * base. Its own booking request uses code 3, so the base's onResponseSuccess hands that answer
 * here through onSelectAnswer before any of its own checks.
 */
package com.pelvevik.hotel.selfselectroom;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.pay.hotelpay.OrderInfoLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room picker's side of the self room selection: books the picked room (the answer's code:
 * -1 failed, 0 the order must be paid first, 1 or 2 done; SelfSelectRoomActivity reads it) and
 * loads the order for the cashier.
 */
public class RoomSelectHelper extends SelfSelectRoomHelper {

    /**
     * Must differ from the base's codes 1 and 2, or onSelectAnswer would take the base's answers
     * too.
     */
    static final int REQUEST_SELECT = 3;

    public interface RoomSelectListener {
        void onSelectResult(ResponseResult responseResult);

        void onOrderInfo(OrderInfo orderInfo);
    }

    private RoomSelectListener roomSelectListener;

    public RoomSelectHelper(Context context, String resno, Dialog dialog) {
        super(context, resno, dialog);
    }

    public void setRoomSelectListener(RoomSelectListener listener) {
        this.roomSelectListener = listener;
    }

    public void selectRoom(String roomNumSubmit) {
        try {
            JSONObject params = new JSONObject();
            params.put("resno", resno);
            params.put("roomNo", roomNumSubmit);
            // Uses the same server path as the base's submitSelectRoom, but sends no hotelId and
            // uses code 3 so the answer returns through onSelectAnswer.
            RequestSender.send(context, new RequestInfo(REQUEST_SELECT, URL_SUBMIT_SELECT_ROOM, params, new ResponseResult(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestOrderInfo() {
        // Loads the order by resno with the same dialog; the order reaches onOrderInfo only when a
        // listener is set.
        new OrderInfoLoader(context, new OrderInfoLoader.OrderInfoListener() {
            @Override
            public void onGetOrderInfo(OrderInfo orderInfo) {
                if (roomSelectListener != null)
                    roomSelectListener.onOrderInfo(orderInfo);
            }
        }, dialog).load(resno);
    }

    @Override
    protected boolean onSelectAnswer(ResponseResult result, int requestCode) {
        // Returning true stops the base from showing the failure message, so the listener gets
        // every answer, failed ones included, and must read the code itself.
        if (requestCode != REQUEST_SELECT)
            return false;
        if (roomSelectListener != null)
            roomSelectListener.onSelectResult(result);
        return true;
    }
}
