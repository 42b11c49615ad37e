/*
 * Sends the member's address request and turns its callbacks into one view call. loadMailAddress
 * starts the request with a MailAddressListResponse parser. onBeforeRequest shows the optional
 * dialog and onFinishRequest hides it. onResponseSuccess hands the parsed list to the view only
 * for a successful result of that type. Auth changes and errors do nothing here, so the view hears
 * nothing on failure.
 */
package com.almenex.hwallet.view;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.MailAddressListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.MailAddress;

import java.util.List;

/**
 * Loads the member's mailing addresses for the address picker (CheckAddressPoupWindow), as the
 * usual-people page does.
 */
public class CheckAddressPresenter implements RequestCallback {

    static final String URL_MAIL_ADDRESSES = "/local/Guest/GetPostAddressList/";

    private final Context context;
    private final CheckAddressView view;
    private Dialog dialog;

    public CheckAddressPresenter(Context context, CheckAddressView view, Dialog dialog) {
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    public void loadMailAddress() {
        RequestInfo info = new RequestInfo(1, URL_MAIL_ADDRESSES, null, new MailAddressListResponse(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // The dialog is shown only when it exists, is not already up and the context is still
        // alive, so a finished screen is left alone; onFinishRequest checks the same way before
        // dismissing.
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // A failed or differently typed result is dropped silently.
        if (view != null && result instanceof MailAddressListResponse && result.isSuccess()) {
            view.onGetMailAddress(((MailAddressListResponse) result).getAddresses());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CheckAddressView {
        void onGetMailAddress(List<MailAddress> list);
    }
}
