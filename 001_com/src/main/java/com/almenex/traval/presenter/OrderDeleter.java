/*
 * Sends the order's MainOrderId to the delete endpoint with no response type, and reports success
 * from the error alone.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** Deletes a finished flight order from the member's list. */
public class OrderDeleter extends TravalRequester {

    static final String URL_DELETE_ORDER = "/local/Flight/DeleteOrder/";

    private OrderDeleteListener listener;

    public interface OrderDeleteListener {
        void onOrderDeleted(boolean success, String message);
    }

    public OrderDeleter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(OrderDeleteListener listener) {
        this.listener = listener;
    }

    public void deleteOrder(OrderInfo order) throws JSONException {
        JSONObject params = new JSONObject();
        // order must not be null.
        params.put("MainOrderId", order.MainOrderId);
        send(0, URL_DELETE_ORDER, params, null);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // success is true exactly when error is null, and message is then empty; otherwise
            // message carries the error text.
            listener.onOrderDeleted(error == null, error == null ? "" : error);
        }
    }
}
