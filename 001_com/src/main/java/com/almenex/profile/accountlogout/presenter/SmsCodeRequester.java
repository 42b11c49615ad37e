/*
 * Sends three requests with this object as their callback and maps each answer to SmsCodeCallback
 * by request code. The requests are the captcha preprocess, the SMS code carrying the captcha's
 * challenge, seccode and validate, and the account deletion with the received checkNo. Every
 * parameter passes through put, so no value is sent as null. Every failure path ends in
 * onSendFailed, and a network error calls onSmsFlowReset first.
 */
package com.almenex.profile.accountlogout.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.GeeTestProcess;
import com.pelvevik.biz.ResponsePaser.GeeTestProcessResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the delete-account check (SmsVerifyActivity): whether the captcha is needed
 * before a code may be sent, the SMS code to the member's mobile (with the captcha's answer), and
 * the deletion itself with the code. The sign-in screen asks the same login endpoints.
 */
public class SmsCodeRequester implements RequestCallback {

    static final String URL_GEETEST_PREPROCESS = "/client/login/geeTestPreprocess/";
    static final String URL_MOBILE_CHECK_NO = "/client/login/getMobileCheckNo/";
    static final String URL_DESTROY_ACCOUNT = "/local/guest/DestroyAccount/";

    /**
     * The callback hooks use these codes to tell the three requests apart.
     */
    static final int REQUEST_GEETEST = 1;
    static final int REQUEST_SMS_CODE = 2;
    static final int REQUEST_DESTROY = 3;

    private final Context context;
    private final SmsCodeCallback callback;

    public SmsCodeRequester(Context context, SmsCodeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestGeeTestProcess(String mobile, String mobilePlace, String source) {
        JSONObject p = new JSONObject();
        put(p, "source", source);
        put(p, "mobile", mobile);
        put(p, "mobilePlace", mobilePlace);
        // GeeTestProcess.class is the type the answer's data is checked against before
        // onGeeTestProcess is called.
        RequestSender.send(context, new RequestInfo(REQUEST_GEETEST, URL_GEETEST_PREPROCESS, p, new ResponseResult(), this, true),
                GeeTestProcess.class);
    }

    /**
     * Sends six caller fields plus needVoiceCode, and null arguments go out as empty strings.
     */
    public void sendSmsCode(String mobile, String mobilePlace, String challenge, String seccode, String validate, String source) {
        JSONObject p = new JSONObject();
        put(p, "challenge", challenge);
        put(p, "seccode", seccode);
        put(p, "validate", validate);
        put(p, "source", source);
        put(p, "mobile", mobile);
        put(p, "mobilePlace", mobilePlace);
        put(p, "needVoiceCode", "0");
        RequestSender.send(context, new RequestInfo(REQUEST_SMS_CODE, URL_MOBILE_CHECK_NO, p, new ResponseResult(), this, true),
                GeeTestProcessResponse.class);
    }

    /** Deletes the member's account with the SMS code. */
    public void destroyAccount(String checkNo, String challenge, String seccode, String validate) {
        JSONObject p = new JSONObject();
        put(p, "checkNo", checkNo);
        put(p, "challenge", challenge);
        put(p, "seccode", seccode);
        put(p, "validate", validate);
        RequestInfo info = new RequestInfo(REQUEST_DESTROY, URL_DESTROY_ACCOUNT, p, new ResponseResult(), this, true);
        // Only the deletion is marked as needing a signed-in member; the two login endpoints are
        // sent without it.
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /**
     * Turns null values into empty strings, so put(p, "mobile", null) gives "mobile":"". A
     * JSONException is printed and that key is left out.
     */
    private static void put(JSONObject p, String key, String value) {
        try {
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int code) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // Without a callback, every answer is dropped.
        if (callback == null) {
            return false;
        }
        // A null result counts as failed and is reported with code -1 and a null message.
        boolean ok = result != null && result.isSuccess();
        switch (code) {
            case REQUEST_GEETEST:
                // A successful answer without GeeTestProcess data is also reported as a failure,
                // with the server's code.
                if (ok && result.getData() instanceof GeeTestProcess) {
                    callback.onGeeTestProcess((GeeTestProcess) result.getData());
                } else {
                    callback.onSendFailed(result != null ? result.getCode() : -1, result != null ? result.getMessage() : null);
                }
                break;
            case REQUEST_SMS_CODE:
                // The SMS case always calls onVerifyResponse, with null on failure, and then also
                // calls onSendFailed, so the screen hears twice when it fails.
                callback.onVerifyResponse(ok && result.getData() instanceof GeeTestProcessResponse
                        ? (GeeTestProcessResponse) result.getData() : null);
                if (!ok) {
                    callback.onSendFailed(result != null ? result.getCode() : -1, result != null ? result.getMessage() : null);
                }
                break;
            case REQUEST_DESTROY:
                if (ok) {
                    // onSmsSent is the deletion's success signal; the code request reports through
                    // onVerifyResponse instead.
                    callback.onSmsSent();
                } else {
                    callback.onSendFailed(result != null ? result.getCode() : -1, result != null ? result.getMessage() : null);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        if (callback != null) {
            // Any auth change is reported as a failure with code -1 and the server's message,
            // whatever the request was.
            callback.onSendFailed(-1, result != null ? result.getMessage() : null);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (callback != null) {
            // Calls reset before the failure report, for every request code, and sends a fixed
            // message instead of the error's own.
            callback.onSmsFlowReset();
            callback.onSendFailed(-1, "网络不给力，请稍后再试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        return false;
    }

    /** What the delete-account check hears of. */
    public interface SmsCodeCallback {
        /** A request was refused (server code and message). */
        void onSendFailed(int code, String message);

        /** The account was deleted. */
        void onSmsSent();

        /** Whether the captcha has to be passed before the code is sent. */
        void onGeeTestProcess(GeeTestProcess process);

        /** The answer to the code request (null when it failed). */
        void onVerifyResponse(GeeTestProcessResponse response);

        /** The request could not reach the server: the screen may ask again. */
        void onSmsFlowReset();
    }
}
