/*
 * Posts a refund request that the screen has built and reports the outcome as a message and a
 * success flag. The request code is fixed at 0 and no result type is asked for, so only whether
 * TravalRequester supplied an error decides the result.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONObject;

/** Asks the server to refund tickets of a flight order (the request body is built by the screen). */
public class RefundPresenter extends TravalRequester {

    static final String URL_APPLY_REFUND = "/local/Flight/ApplyRefund/";

    private RefundListener listener;

    public interface RefundListener {
        /** message is the server's text (the failure's reason when success is false). */
        void onRefundResult(String message, boolean success);
    }

    public RefundPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setRefundListener(RefundListener listener) {
        this.listener = listener;
    }

    public void requestRefund(JSONObject refundJson) {
        send(0, URL_APPLY_REFUND, refundJson, null);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // Success means that no error was given, and in that case the message is "" rather
            // than null.
            listener.onRefundResult(error == null ? "" : error, error == null);
        }
    }
}
