/*
 * Sends two requests through the Requester base class and turns their answers into callback calls.
 * loadInvoiceInfo asks for the printed-ahead invoice and expects an InvoiceConfirmedInfo.
 * cancelPrePrint asks to cancel the early printing and expects no data. Both answers arrive in
 * onResponseSuccess or onResponseError and are told apart only by the request code passed to send.
 */
package com.almenex.htrip.invoice;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.Requester;
import com.almenex.htrip.invoice.model.InvoiceConfirmedInfo;

import org.json.JSONObject;

/**
 * Server side of the invoice the hotel already agreed to print ahead (InvoiceConfirmedActivity):
 * the invoice as it will be printed, and cancelling the early printing.
 */
public class InvoiceConfirmPresenter extends Requester {

    static final String URL_INVOICE_INFO = "/local/Resv/GetPrePrintedInvoiceInfo/";
    static final String URL_CANCEL_PRE_PRINT = "/local/Resv/CancelPrePrintInvoice/";

    /**
     * Request codes passed to send and handed back in the response callbacks. They decide which
     * callback runs, so each must stay distinct.
     */
    static final int REQUEST_INFO = 1;
    static final int REQUEST_CANCEL = 2;

    public interface InvoiceConfirmCallback {
        void onInfoLoaded(InvoiceConfirmedInfo infoData);

        void onCancelResult(boolean result);
    }

    private final InvoiceConfirmCallback callback;

    public InvoiceConfirmPresenter(Context context, Dialog dialog, InvoiceConfirmCallback callback) {
        super(context, dialog);
        this.callback = callback;
    }

    public void loadInvoiceInfo(String resNo, String hotelId) {
        JSONObject p = new JSONObject();
        put(p, "resno", resNo);
        put(p, "hotelId", hotelId);
        send(REQUEST_INFO, URL_INVOICE_INFO, p, true, true, InvoiceConfirmedInfo.class);
    }

    public void cancelPrePrint(String hotelId, String invoiceId, String remark) {
        JSONObject p = new JSONObject();
        put(p, "hotelId", hotelId);
        put(p, "invoiceId", invoiceId);
        put(p, "remark", remark);
        send(REQUEST_CANCEL, URL_CANCEL_PRE_PRINT, p, true, true, null);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // A null or unsuccessful result counts as failure. For the info request that means
        // onInfoLoaded(null), so the callback must handle null.
        boolean ok = result != null && result.isSuccess();
        if (code == REQUEST_INFO) {
            Object data = ok ? result.getData() : null;
            // Data of any other type also becomes null rather than causing a cast failure.
            callback.onInfoLoaded(data instanceof InvoiceConfirmedInfo ? (InvoiceConfirmedInfo) data : null);
        } else if (code == REQUEST_CANCEL) {
            callback.onCancelResult(ok);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int code) {
        // A network error on the info request calls no callback at all; only the cancel request
        // reports false here.
        if (code == REQUEST_CANCEL) {
            callback.onCancelResult(false);
        }
        return false;
    }
}
