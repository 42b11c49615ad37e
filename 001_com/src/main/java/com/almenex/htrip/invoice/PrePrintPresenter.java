/*
 * Wraps three server actions and reports them through PrePrintCallback. loadInvoiceInfo requests
 * an InvoiceConfirmingInfo. prePrint asks the hotel to print and reports only success or failure.
 * updateInvoice hands the new title to a ContinueLiveRequester and, when that succeeds, calls
 * loadInvoiceInfo again so the page sees the changed invoice. Failures of the info request,
 * whether an unsuccessful answer or a network error, go through askRetry. Its retry button only
 * calls onRetry and leaves the actual reload to the page.
 */
package com.almenex.htrip.invoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.almenex.common.dialog.DialogBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.Requester;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.invoice.model.InvoiceConfirmingInfo;
import com.almenex.htrip.htripv2.ContinueLiveRequester;

import org.json.JSONObject;

/**
 * Server side of "print the invoice ahead" (PrePrintInvoiceActivity): the invoice the hotel would
 * print for the stay, asking the hotel to print it (with the guest's remark), and changing the
 * invoice title first (through the stay's invoice submission, ContinueLiveRequester.submitInvoice,
 * then the invoice is loaded again). When the invoice cannot be loaded, the member is told why and
 * the page loads it again when the member asks to.
 */
public class PrePrintPresenter extends Requester {

    static final String URL_INVOICE_INFO = "/local/Resv/GetPrePrintInvoiceInfo/";
    static final String URL_PRE_PRINT = "/local/Resv/PrePrintInvoice/";

    /**
     * Request codes given to send. onResponseSuccess and onResponseError switch on them to choose
     * the callback.
     */
    static final int REQUEST_INFO = 1;
    static final int REQUEST_PRINT = 2;

    public interface PrePrintCallback {
        void onInfoLoaded(InvoiceConfirmingInfo confirmingInfo);

        void onPrintResult(boolean result);

        void onRetry();
    }

    private final PrePrintCallback callback;
    private String resNo, hotelId;

    public PrePrintPresenter(Context context, Dialog dialog, PrePrintCallback callback) {
        super(context, dialog);
        this.callback = callback;
    }

    public void loadInvoiceInfo(String resNo, String hotelId) {
        this.resNo = resNo;
        this.hotelId = hotelId;
        JSONObject p = new JSONObject();
        put(p, "resno", resNo);
        put(p, "hotelId", hotelId);
        send(REQUEST_INFO, URL_INVOICE_INFO, p, true, true, InvoiceConfirmingInfo.class);
    }

    public void prePrint(String hotelId, String invoiceId, String remark) {
        JSONObject p = new JSONObject();
        put(p, "hotelId", hotelId);
        put(p, "invoiceId", invoiceId);
        put(p, "remark", remark);
        send(REQUEST_PRINT, URL_PRE_PRINT, p, true, true, null);
    }

    /** Changes the stay's invoice title (the stay's invoice submission) and loads the invoice again. */
    public void updateInvoice(final String resNo, final String hotelId, InvoiceTitle title, PrivateInvoiceEntity privateInvoice) {
        this.resNo = resNo;
        this.hotelId = hotelId;
        // A new requester is created for each call and shares this presenter's dialog. Its
        // callback reloads using the final parameters, so a later call cannot change which
        // reservation this one reloads.
        new ContinueLiveRequester(context, new ContinueLiveRequester.RequesterCallback() {
            @Override
            public void onInvoiceModified(boolean isSuccess) {
                if (isSuccess) {
                    loadInvoiceInfo(resNo, hotelId);
                } else {
                    // On failure only a toast is shown. The invoice is not reloaded and no
                    // PrePrintCallback method runs.
                    ToastUtil.show(context, "发票信息修改失败");
                }
            }
        }, dialog).submitInvoice(resNo, hotelId, title, privateInvoice);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        boolean ok = result != null && result.isSuccess();
        switch (code) {
            case REQUEST_INFO:
                if (ok) {
                    Object data = result.getData();
                    // Data that is not an InvoiceConfirmingInfo gives onInfoLoaded(null), even on
                    // a successful answer.
                    callback.onInfoLoaded(data instanceof InvoiceConfirmingInfo ? (InvoiceConfirmingInfo) data : null);
                } else {
                    // A null result passes a null message, which askRetry replaces with its
                    // default text.
                    askRetry(result == null ? null : result.getMessage());
                }
                break;
            case REQUEST_PRINT:
                // The print answer carries no data; only isSuccess is passed on.
                callback.onPrintResult(ok);
                break;
            default:
                break;
        }
        return false;
    }

    /** Tells the member why the invoice did not load; its retry button loads it again. */
    private void askRetry(String message) {
        // When isContextAlive reports the context gone, nothing is shown, so onRetry cannot be
        // reached for this failure.
        if (!NetworkUtil.isContextAlive(context))
            return;
        // The cancel button has no listener, so cancelling leaves the page without invoice data.
        DialogBuilder.getInstance().createDialog(context, null, null, StringUtil.isEmpty(message) ? "发票信息加载失败" : message,
                "取消", null, "重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onRetry();
                    }
                }).show();
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int code) {
        if (code == REQUEST_INFO) {
            // A network error on the info request always shows this fixed text rather than the
            // error's own message.
            askRetry("网络异常，请稍后再试");
        } else if (code == REQUEST_PRINT) {
            callback.onPrintResult(false);
        }
        return false;
    }
}
