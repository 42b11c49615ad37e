/*
 * Sends the wallet request, and optionally the coupon-count request, both needing login, and turns
 * the answers into calls on an OnWalletListener. Only the wallet request drives the loading dialog
 * and the error path: a failure, an auth change or an answer of another shape there ends in
 * onWalletError, while a failed coupon count makes no call at all. The showDialog flag is stored
 * per load so the before-request callback can read it.
 */
package com.almenex.hwallet;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hwallet.model.GetCouponCountResp;
import com.almenex.hwallet.model.HZWalletResponese;

import org.json.JSONObject;

/**
 * Loads the member's wallet figures (balance, points, red packets) and, when asked, the number
 * of usable coupons, for the wallet home, the profile tab's wallet card and the recharge page.
 */
public class HWalletPresenter implements RequestCallback {

    static final String URL_WALLET_INFO = "/local/guest/GetHZWallet/";
    static final String URL_COUPON_COUNT = "/local/Ticket/GetCouponCount/";

    static final int REQUEST_WALLET_INFO = 1;
    static final int REQUEST_COUPON_COUNT = 2;

    private final Activity activity;
    /**
     * May start null; the first wallet load that asks for a dialog creates one through NetworkUtil
     * and keeps it for later loads.
     */
    private Dialog dialog;
    private final OnWalletListener listener;
    private boolean showDialog;

    public HWalletPresenter(Activity activity, Dialog dialog, OnWalletListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    /**
     * @param showDialog     a loading dialog shows while the wallet loads
     * @param loadCouponNum  the coupon count is asked for too
     */
    public void loadWalletInfo(boolean showDialog, boolean loadCouponNum) {
        // Overwritten on every load, so when loads overlap the latest value decides.
        this.showDialog = showDialog;
        RequestSender.send(activity, newRequest(REQUEST_WALLET_INFO, URL_WALLET_INFO, showDialog), HZWalletResponese.class);
        if (loadCouponNum) {
            // The coupon-count request never asks for the dialog.
            RequestSender.send(activity, newRequest(REQUEST_COUPON_COUNT, URL_COUPON_COUNT, false), GetCouponCountResp.class);
        }
    }

    private RequestInfo newRequest(int code, String url, boolean showDialog) {
        RequestInfo info = new RequestInfo(code, url, new JSONObject(), new ResponseResult(), this, showDialog);
        info.needLogin = true;
        return info;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // The dialog is only for the wallet request, only when asked, and only while the activity
        // is alive; an existing dialog that is hidden is shown again.
        if (code == REQUEST_WALLET_INFO && showDialog && NetworkUtil.isContextAlive(activity)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // data is null for a null or failed result, so both reach onWalletError for the wallet
        // request.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (code == REQUEST_WALLET_INFO) {
            if (data instanceof HZWalletResponese) {
                listener.onWalletInfoLoaded((HZWalletResponese) data);
            } else {
                listener.onWalletError(code);
            }
        } else if (code == REQUEST_COUPON_COUNT && data instanceof GetCouponCountResp) {
            listener.onCouponNumLoaded(((GetCouponCountResp) data).getCount());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        if (code == REQUEST_WALLET_INFO) {
            listener.onWalletError(code);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (code == REQUEST_WALLET_INFO) {
            listener.onWalletError(code);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Closes the dialog after any end of the wallet request, success or failure, if it is
        // showing and the activity is still alive.
        if (code == REQUEST_WALLET_INFO && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the wallet screens hear of; each screen overrides the ones it shows. */
    public abstract static class OnWalletListener {
        public void onWalletInfoLoaded(HZWalletResponese responese) {
        }

        public void onCouponNumLoaded(int num) {
        }

        /** The wallet could not be loaded (requestCode of the failed request). */
        public void onWalletError(int requestCode) {
        }
    }
}
