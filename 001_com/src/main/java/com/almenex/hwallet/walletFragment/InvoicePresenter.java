/*
 * Builds the invoice request from an InvoiceTitle, sends it as a login-only call, and reports
 * through InvoiceCallback. A response gives the server message and success flag. An error gives
 * null and false. An auth change reports nothing. The dialog passed in is shown before the request
 * and dismissed when it finishes, each time only while the activity is alive.
 */
package com.almenex.hwallet.walletFragment;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hwallet.model.AddValueCardInvoiceMessage;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the invoice of a wallet recharge (RechargeSucessActivity): the invoice title the member
 * filled in, with the recharge's pay id and order id it carries, as the value-card invoice request
 * (AddValueCardInvoiceMessage). The outcome goes to the page.
 */
public class InvoicePresenter implements RequestCallback {

    static final String URL_ADD_INVOICE = "/local/Wallet/AddValueCardInvoiceV2/";

    public interface InvoiceCallback {
        void addValueCardInvoiceV2Success(String result, boolean isSuccess);
    }

    private final Activity activity;
    private final Dialog dialog;
    private final InvoiceCallback callback;

    public InvoicePresenter(Activity activity, Dialog dialog, InvoiceCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    public void submitInvoice(InvoiceTitle invoiceTitle) {
        // The first constructor argument is null. Email and PayID come from the title, which is
        // also passed whole.
        AddValueCardInvoiceMessage message = new AddValueCardInvoiceMessage(null, invoiceTitle.email,
                invoiceTitle.PayID, invoiceTitle);
        // The order id is not a constructor argument, so it is set on the message afterwards.
        message.orderid = invoiceTitle.orderId;
        JSONObject params;
        // The message is turned into JSON text and parsed back into a JSONObject for the request.
        // If that parse fails, the request still goes out with empty parameters.
        try {
            params = new JSONObject(JsonUtil.toJson(message));
        } catch (JSONException e) {
            params = new JSONObject();
        }
        RequestInfo info = new RequestInfo(1, URL_ADD_INVOICE, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(activity))
            dialog.show();
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A null result is reported as message null and success false.
        callback.addValueCardInvoiceV2Success(result != null ? result.getMessage() : null,
                result != null && result.isSuccess());
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        callback.addValueCardInvoiceV2Success(null, false);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity))
            dialog.dismiss();
        return false;
    }
}
