/*
 * Sends only the order's MainOrderId and gives no response type, so success is judged from the
 * error alone.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.Order;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/** Cancels an unpaid flight order. */
public class CancelOrderPresenter extends TravalRequester {

    static final String URL_CANCEL_ORDER = "/local/Flight/CancelOrder/";

    private OnCancelOrderListener listener;

    public interface OnCancelOrderListener {
        /** msg is the failure's reason when isSuc is false. */
        void onCancelOrder(boolean isSuc, String msg);
    }

    public CancelOrderPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(OnCancelOrderListener listener) {
        this.listener = listener;
    }

    /**
     * order must not be null, since its MainOrderId is read before anything is sent.
     */
    public void cancelOrder(Order order) throws UnsupportedEncodingException, JSONException {
        JSONObject params = new JSONObject();
        params.put("MainOrderId", order.MainOrderId);
        send(0, URL_CANCEL_ORDER, params, null);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // A null error means success and gives an empty message; any error text means failure,
            // whatever data came back.
            listener.onCancelOrder(error == null, error == null ? "" : error);
        }
    }
}
