/*
 * Sends the red-packet popup's five requests through RequestSender and hands the answers back to a
 * RedPackageView. Each public method builds a JSON body and calls send with its own request code,
 * and the callbacks use that code to tell the answers apart. One loading dialog serves every
 * request: onBeforeRequest creates or shows it, and onFinishRequest dismisses it. Only the
 * red-envelope request reports failure to the view, as a null packet; a failed answer to any other
 * request produces no view call.
 */
package com.almenex.home;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.entity.RedPacakgeInfo;
import com.almenex.home.model.AutoRegisterResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the password red-packet popup (RedPacakgePopupWindow): whether the phone is a
 * member's (VerifyMobile: code 1 = registered, 0 = not), whether that member already used the app,
 * the text-message code for a new phone, the automatic sign-up with that code, and at last the
 * red packet of the saved password for the signed-in member.
 */
public class RedPackagePresenter implements RequestCallback {
    /**
     * Paths of the five requests; each goes with the request code of the same name below.
     */
    static final String URL_VERIFY_MOBILE = "/local/guest/VerifyMobile/";
    static final String URL_SEND_CHECK_NO = "/local/guest/GetMobileCheckNo/";
    static final String URL_AUTO_REGISTER = "/local/RedEnvelope/AutoRegister/";
    static final String URL_CHECK_USED_APP = "/local/RedEnvelope/CheckUserHaveUsedApp/";
    static final String URL_GET_RED_ENVELOPE = "/local/RedEnvelope/GetUserRedEnvelope/";

    /**
     * These codes travel inside RequestInfo and come back in every callback, where the switches
     * choose by them, so they must stay distinct.
     */
    static final int REQUEST_VERIFY_MOBILE = 1;
    static final int REQUEST_SEND_CHECK_NO = 2;
    static final int REQUEST_AUTO_REGISTER = 3;
    static final int REQUEST_CHECK_USED_APP = 4;
    static final int REQUEST_GET_RED_ENVELOPE = 5;

    public interface RedPackageView {
        void onVerifyPhoneNum(int result);

        void onAutoRegister(AutoRegisterResult result);

        void onGetUserRedEnvelope(RedPacakgeInfo redPacakgeInfo);

        void onCheckUserHavUsedApp(boolean isUsed);
    }

    private final Context context;
    private final RedPackageView view;
    /**
     * Not final: when none was given, onBeforeRequest stores a newly created loading dialog here,
     * and later requests reuse it.
     */
    private Dialog dialog;

    public RedPackagePresenter(Context context, RedPackageView view, Dialog dialog) {
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    public void verifyMobile(String mobile) {
        JSONObject params = new JSONObject();
        try {
            // Only this request trims the number; the other methods send it as given. The mobile
            // must not be null here.
            params.put("szMobile", mobile.trim());
            params.put("mobilePlace", "86");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No data class is passed, because onResponseSuccess uses only the result's code for this
        // request.
        send(REQUEST_VERIFY_MOBILE, URL_VERIFY_MOBILE, params, null);
    }

    public void sendVerifyMobile(String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("checkType", "register");
            params.put("mobileNo", mobile);
            params.put("mobilePlace", "86");
            params.put("needVoiceCode", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The view never hears how this request went: onResponseSuccess has no case for it.
        send(REQUEST_SEND_CHECK_NO, URL_SEND_CHECK_NO, params, null);
    }

    /** Signs the new phone up with its text-message code; the answer is an AutoRegisterResult. */
    public void verifySmsCode(String mobile, String checkNo) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobileNo", mobile);
            params.put("checkNo", checkNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_AUTO_REGISTER, URL_AUTO_REGISTER, params, AutoRegisterResult.class);
    }

    public void CheckUserHaveUserdApp(String mobile) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is read as a boolean from the result JSON in onResponseSuccess, so no data
        // class is given.
        send(REQUEST_CHECK_USED_APP, URL_CHECK_USED_APP, params, null);
    }

    /** The red packet of the password for the signed-in member on this device. */
    public void login(String mobile, String password, String deviceId) {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", mobile);
            params.put("password", password);
            params.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_GET_RED_ENVELOPE, URL_GET_RED_ENVELOPE, params, RedPacakgeInfo.class);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        // Every request names this presenter as its callback and gets a fresh ResponseResult, so
        // all answers come back through the methods below with their request code.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, false), dataType);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Once the context is no longer alive, nothing is shown. A dialog created here gets no
        // show call from this method; a stored dialog that is hidden is shown again.
        if (NetworkUtil.isContextAlive(context)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(context);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        boolean ok = result.isSuccess();
        switch (requestCode) {
            case REQUEST_VERIFY_MOBILE:
                if (ok) {
                    // Only a successful answer reaches the view, and it carries the result's code
                    // itself rather than a flag.
                    view.onVerifyPhoneNum(result.getCode());
                }
                break;
            case REQUEST_AUTO_REGISTER:
                // The instanceof check also drops a successful answer whose data did not arrive as
                // an AutoRegisterResult.
                if (ok && result.getData() instanceof AutoRegisterResult) {
                    view.onAutoRegister((AutoRegisterResult) result.getData());
                }
                break;
            case REQUEST_CHECK_USED_APP:
                if (ok) {
                    // A missing JSON or a missing value under ResponseResult.OBJ counts as not
                    // used.
                    view.onCheckUserHavUsedApp(result.getJson() != null && result.getJson().optBoolean(ResponseResult.OBJ));
                }
                break;
            case REQUEST_GET_RED_ENVELOPE:
                // This request always answers the view. A failure, or data of another type, gives
                // null, and so do an auth change and an error below.
                view.onGetUserRedEnvelope(ok && result.getData() instanceof RedPacakgeInfo ? (RedPacakgeInfo) result.getData() : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        if (requestCode == REQUEST_GET_RED_ENVELOPE) {
            view.onGetUserRedEnvelope(null);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (requestCode == REQUEST_GET_RED_ENVELOPE) {
            view.onGetUserRedEnvelope(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // The dialog is dismissed only while it is showing and the context is alive;
        // onBeforeRequest shows it again for the next request.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }
}
