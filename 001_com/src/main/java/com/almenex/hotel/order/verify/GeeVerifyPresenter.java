/*
 * sendVerifyCode either sends the code request straight away or first asks the server, through
 * SmsCodeRequester, whether a captcha is needed. onGeeTestProcess then either starts the captcha
 * or sends directly. When the captcha succeeds, its challenge, seccode and validate values are
 * sent with the code request. Every failure path, whether a captcha error, a failed answer or a
 * failed send, ends in callback.onGetVerifyFaild; successes are not reported.
 */
package com.almenex.hotel.order.verify;

import android.content.Context;

import com.geetest.sdk.b;
import com.geetest.sdk.c;
import com.geetest.sdk.d;
import com.geetest.sdk.e;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.ResponsePaser.GeeTestProcess;
import com.pelvevik.biz.ResponsePaser.GeeTestProcessResponse;
import com.almenex.profile.accountlogout.presenter.SmsCodeRequester;
import com.almenex.util.HotelStyleUtils;

import org.json.JSONObject;

/**
 * Sends the SMS code of a points order check to the member's mobile. When the captcha is on
 * (AppEntity.geetestEnable) the server first says whether it must be passed; its answer goes with
 * the code request. A failed send is told to the view so it can stop its countdown.
 */
public class GeeVerifyPresenter implements SmsCodeRequester.SmsCodeCallback {

    private final Context context;
    /**
     * Phone number and mobile place can change after construction through the setters; each send
     * uses their values at that moment.
     */
    private String phoneNum;
    private String mobilePlace;
    /**
     * Kept from sendVerifyCode because the process answer arrives later, and the send made then
     * still needs it.
     */
    private String source;
    private final GeeVerifyCallback callback;
    private final SmsCodeRequester requester;
    /**
     * Created on first use in startGeeTest and reused for later sends; onDestroy releases it.
     */
    private d geeTestManager;

    public GeeVerifyPresenter(Context context, String phoneNum, String mobilePlace, GeeVerifyCallback callback) {
        this.context = context;
        this.phoneNum = phoneNum;
        this.mobilePlace = mobilePlace;
        this.callback = callback;
        this.requester = new SmsCodeRequester(context, this);
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setMobilePlace(String mobilePlace) {
        this.mobilePlace = mobilePlace;
    }

    /**
     * @param geeTestEnable whether the captcha step may be asked for first
     * @param source        the code type the server is told
     */
    public void sendVerifyCode(boolean geeTestEnable, String source) {
        this.source = source;
        if (geeTestEnable) {
            requester.requestGeeTestProcess(phoneNum, mobilePlace, source);
        } else {
            // Without the captcha, empty strings fill the three captcha values.
            requester.sendSmsCode(phoneNum, mobilePlace, "", "", "", source);
        }
    }

    private void startGeeTest(final JSONObject params) {
        // Created only once, so later sends reuse the same manager.
        if (geeTestManager == null) {
            geeTestManager = new d(context);
        }
        final b config = new b();
        config.c(1);
        config.b(false);
        config.a(false);
        config.a((String) null);
        config.a(10000);
        config.b(10000);
        // Only three of these methods act: a(), e(String) and a(c); the rest are empty.
        config.a(new e() {
            @Override
            public void a(String message) {
            }

            @Override
            public void a() {
                // The server's params are put into the config only here, right before
                // geeTestManager.a() is called.
                config.a(params);
                geeTestManager.a();
            }

            @Override
            public void e(String message) {
                // geeTestManager.e() is called first; then the three geetest_ values are read from
                // the message and sent with the SMS code request.
                geeTestManager.e();
                requester.sendSmsCode(phoneNum, mobilePlace,
                        HotelStyleUtils.getJsonValue(message, "geetest_challenge"),
                        HotelStyleUtils.getJsonValue(message, "geetest_seccode"),
                        HotelStyleUtils.getJsonValue(message, "geetest_validate"), source);
            }

            @Override
            public void b(String message) {
            }

            @Override
            public void d(String message) {
            }

            @Override
            public void c(String message) {
            }

            @Override
            public void a(c error) {
                // Tells the view of the failure without showing a toast.
                if (callback != null) {
                    callback.onGetVerifyFaild();
                }
            }

            @Override
            public void a(int duration) {
            }
        });
        // The config, with its callback, is handed to the manager before b() is called.
        geeTestManager.a(config);
        geeTestManager.b();
    }

    /** Lets the captcha go when its host goes away. */
    public void onDestroy() {
        if (geeTestManager != null) {
            geeTestManager.c();
        }
    }

    @Override
    public void onGeeTestProcess(GeeTestProcess process) {
        // The server's answer decides the path: start the captcha with its params, or send the
        // code directly with empty captcha values.
        if (process.needGeeTest) {
            startGeeTest(process.getGtParams());
        } else {
            requester.sendSmsCode(phoneNum, mobilePlace, "", "", "", source);
        }
    }

    @Override
    public void onVerifyResponse(GeeTestProcessResponse response) {
        // Only a failed answer acts here: it shows the message and tells the view. A success or a
        // null response does nothing.
        if (response != null && !response.success) {
            ToastUtil.show(context, response.message);
            if (callback != null) {
                callback.onGetVerifyFaild();
            }
        }
    }

    @Override
    public void onSendFailed(int code, String message) {
        // The toast is skipped when there is no message, but the view is told of the failure in
        // either case.
        if (message != null) {
            ToastUtil.show(context, message);
        }
        if (callback != null) {
            callback.onGetVerifyFaild();
        }
    }

    /**
     * A successful send needs no action here; only failures reach the callback.
     */
    @Override
    public void onSmsSent() {
    }

    @Override
    public void onSmsFlowReset() {
    }

    public interface GeeVerifyCallback {
        /** The code could not be sent. */
        void onGetVerifyFaild();
    }
}
