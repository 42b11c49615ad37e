/*
 * Builds one JSON body from the order, the optional booking form and the optional guarantee card,
 * and sends it as a login-only request with itself as the callback. The dialog passed in is shown
 * before the request and dismissed in onFinishRequest, whatever the outcome. A successful answer
 * that carries order info reaches the listener; any other answer only shows its message as a
 * toast, if it has one.
 */
package com.almenex.hotel.order.createorder.oversea;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.entity.OrderInfo;
import com.almenex.base.HotelRoomActivity;
import com.almenex.hotel.order.createorder.china.OrderPresenter;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.GuaranteeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books an overseas stay: sends the order (guest, stay, rooms, the booking form's hash, and the
 * credit card that guarantees it when one is needed) to /local/resv/AddOrder/, as the older order
 * page does, and hands the booked order to the {@link OrderResultListener}; a refusal is shown as
 * a toast. The loading dialog shows while it runs.
 */
public class OrderSubmitter implements RequestCallback {

    /**
     * Path of the add-order request sent by submitOrder.
     */
    static final String URL_ADD_ORDER = "/local/resv/AddOrder/";

    private final Context context;
    private final OrderResultListener listener;
    /**
     * May be null; every use checks for null first.
     */
    private Dialog dialog;

    public OrderSubmitter(Context context, OrderResultListener listener, Dialog dialog) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    public void submitOrder(OrderInfo order, BookingFormDto bookingForm, HotelRoomActivity room, GuaranteeInfo guarantee,
                            String guestPerRoom) {
        JSONObject json = new JSONObject();
        try {
            // The shared order fields are written by OrderPresenter.putOrder, and its returned
            // JSONObject then gets the arrival time and the guests per room.
            OrderPresenter.putOrder(json, order)
                    .put("ArrivalTime", order.ArrTime)
                    .put("guestPerRoom", guestPerRoom);
            // Without a booking form, neither vno nor HashString is put in the body.
            if (bookingForm != null) {
                json.put("vno", bookingForm.vno).put("HashString", bookingForm.HashString);
            }
            // The card holder's fields go into the body only when a guarantee is given; otherwise
            // no card keys are present.
            if (guarantee != null) {
                json.put("CardNumber", guarantee.getCardNumber())
                        .put("CardCode", guarantee.getCardCode())
                        .put("ExpiredDay", guarantee.getExpiredDay())
                        .put("CardHolderFirstName", guarantee.getFirstName())
                        .put("CardHolderLastName", guarantee.getLastName());
            }
        } catch (JSONException e) {
            // On a JSONException the request is still sent, carrying whatever keys were put before
            // the failure.
            e.printStackTrace();
        }
        // Request code 1, parsed into a new AddOrderResult, with this object receiving every
        // callback.
        RequestInfo info = new RequestInfo(1, URL_ADD_ORDER, json, new AddOrderResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Shows the dialog only when it is not already showing, so a second request never shows it
        // twice.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // All three checks must hold: the answer is an AddOrderResult, it reports success, and it
        // has order info. A successful answer without order info falls through to the toast
        // branch.
        if (result instanceof AddOrderResult && result.isSuccess() && ((AddOrderResult) result).getOrderInfo() != null) {
            if (listener != null) {
                listener.onAddOrder((AddOrderResult) result);
            }
        } else if (result != null && !StringUtil.isEmpty(result.getMessage())) {
            // A failed answer with an empty message shows nothing and tells the listener nothing.
            ToastUtil.show(context, result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // Neither an auth change nor an error calls the listener or shows a toast; onFinishRequest
        // still closes the dialog.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Runs on every outcome, so the dialog is closed on success and on failure alike.
        dismissDialog();
        return false;
    }

    public interface OrderResultListener {
        /** The order was booked. */
        void onAddOrder(AddOrderResult result);
    }
}
