package com.pelvevik.Common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to text a verification code to the member's mobile
 * (/local/guest/GetMobileCheckNo/ with checkType, mobileNo, mobilePlace, needVoiceCode "0")
 * and counts down the {@link AppUtils#SMS_RESEND_SECONDS} seconds until it may be asked again.
 * All listener calls come on the main thread.
 */
public class VerifySender implements RequestCallback {

    public interface CountdownListener {
        /** Seconds left until the code may be asked again (SMS_RESEND_SECONDS .. 1). */
        void onCountdownTick(int seconds);

        /** The countdown is over (or was stopped because the sending failed). */
        void onCountdownFinish();

        /** The server refused to send the code, or it could not be reached. */
        void onSendFailed();
    }

    static final int REQUEST_SEND_CODE = 0x5c01;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private boolean startOnSend;
    private Context context;
    private String mobile;
    private String mobilePlace;
    private int secondsLeft;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!counting)
                return;
            secondsLeft--;
            if (secondsLeft <= 0) {
                finishCountdown();
            } else {
                if (listener != null)
                    listener.onCountdownTick(secondsLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * @param startOnSend true: the countdown starts as the code is asked for (and ends at once
     *                    if the sending fails); false: it starts when the server confirmed
     */
    public void init(CountdownListener listener, boolean startOnSend) {
        this.listener = listener;
        this.startOnSend = startOnSend;
    }

    public void setMobile(Context context, String mobile, String mobilePlace) {
        this.context = context;
        this.mobile = mobile;
        this.mobilePlace = mobilePlace;
    }

    public boolean isCounting() {
        return counting;
    }

    /** Asks for a code of the given check type (ignored while the countdown runs). */
    public void sendCode(String checkType) {
        if (counting)
            return;
        JSONObject body = new JSONObject();
        try {
            body.put("checkType", checkType);
            body.put("mobileNo", mobile == null ? "" : mobile);
            body.put("mobilePlace", mobilePlace == null ? "" : mobilePlace);
            body.put("needVoiceCode", "0");
        } catch (JSONException e) {
            return;
        }
        if (startOnSend)
            startCountdown();
        RequestSender.send(context, new RequestInfo(REQUEST_SEND_CODE, "/local/guest/GetMobileCheckNo/", body,
                new ResponseResult(), this));
    }

    /** Stops the countdown without telling the listener (the screen is going away). */
    public void cancel() {
        counting = false;
        handler.removeCallbacks(tick);
    }

    private void startCountdown() {
        cancel();
        counting = true;
        secondsLeft = AppUtils.SMS_RESEND_SECONDS;
        if (listener != null)
            listener.onCountdownTick(secondsLeft);
        handler.postDelayed(tick, 1000);
    }

    private void finishCountdown() {
        cancel();
        if (listener != null)
            listener.onCountdownFinish();
    }

    private void failed() {
        if (counting)
            finishCountdown();
        if (listener != null)
            listener.onSendFailed();
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (result != null && result.isSuccess()) {
            if (!counting)
                startCountdown();
        } else {
            failed();
        }
        return true;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        failed();
        return true;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        failed();
        return true;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }
}
