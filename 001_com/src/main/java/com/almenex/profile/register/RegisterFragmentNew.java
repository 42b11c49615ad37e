/*
 * Drives a phone-number screen that either registers a new member or starts a password reset,
 * chosen by isPasswordReset, by getting an SMS code and checking it with the server. The send-code
 * button first checks the number with VerifyMobile whenever it differs from the last one a code
 * went to. It then either asks for the code directly or goes through a challenge preprocess
 * request (type 4) and a challenge-backed code request (type 5). A one-second Handler tick, fed by
 * lastAuthCodeTime and remainingSeconds, keeps the send button disabled until the resend window
 * passes. All server replies come back through onResponseSuccess and onResponseError keyed by
 * request type, and a validated code moves on to the next fragment.
 */
package com.almenex.profile.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.geetest.sdk.b;
import com.geetest.sdk.c;
import com.geetest.sdk.d;
import com.geetest.sdk.e;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.InputMemberInfoFragment;
import com.pelvevik.UI.fragment.ChangePwdFragmentV2;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.GeeTestProcess;
import com.pelvevik.biz.ResponsePaser.GeeTestProcessResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.dialog.ConfirmDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.LanguageUtils;
import com.almenex.common.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragmentNew extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View topSegmentLine;
    private ImageView topLogoView;

    /**
     * Views are looked up once in initViews; every other method assumes onCreateView has already
     * run and these fields are non-null.
     */
    private PhoneWithCodeView phoneInputView;
    private View phoneDeleteButton;
    private View phoneDividerLine;
    private EditText authCodeEditText;
    private View authCodeDeleteButton;
    private View authCodeDividerLine;
    private TextView sendAuthCodeButton;
    private View thirdDividerLine;
    private TextView nextButton;
    private TextView goToLoginText;

    private TextView privacyAgreementText;

    /**
     * Set only through newInstance; it picks layout and texts in initData, the checkType sent with
     * the code request, how VerifyMobile codes are read, and which fragment follows a validated
     * code.
     */
    private boolean isPasswordReset;
    /**
     * Prefill values that initData copies into the phone view once the layout is configured.
     */
    private String initialPhone;
    /**
     * Only the value "HotelDetail" changes behaviour: goBackToLogin then finishes without posting
     * a result. It is also carried over when a reset flow restarts as registration.
     */
    private String sourcePage;
    private String initialPhoneCode;

    /**
     * Mode and prefill values are written straight into fields, while the optional bundle becomes
     * the fragment arguments, which are later forwarded untouched to InputMemberInfoFragment after
     * a successful registration check.
     */
    public static RegisterFragmentNew newInstance(boolean isReset, String phone, String source, String phoneCode, Bundle bundle) {
        RegisterFragmentNew fragment = new RegisterFragmentNew();
        fragment.isPasswordReset = isReset;
        fragment.initialPhone = phone;
        fragment.sourcePage = source;
        fragment.initialPhoneCode = phoneCode;
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Page id used as the first argument of each EventTracker.track call in onClick; it is
        // assigned before super.onCreate runs.
        pageNum = "1059";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root comes back unattached and the fragment
        // machinery attaches it. initViews must run before initData because initData writes into
        // the views it finds.
        rootView = layoutInflater.inflate(R.layout.register_new_layout, null);
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        // actionBar is inherited from BaseFragment and filled here; initData sets its title.
        actionBar = rootView.findViewById(R.id.actionBar);
        topLogoView = rootView.findViewById(R.id.topLogoIV);
        topSegmentLine = rootView.findViewById(R.id.topSegmentLine);
        phoneInputView = rootView.findViewById(R.id.register_phone_view);
        phoneDeleteButton = rootView.findViewById(R.id.btnMobileDeleteIB);
        phoneDividerLine = rootView.findViewById(R.id.registerHLine1);
        authCodeEditText = rootView.findViewById(R.id.phoneAuthCodeET);
        authCodeDeleteButton = rootView.findViewById(R.id.phoneAuthCodeDeleteIB);
        authCodeDividerLine = rootView.findViewById(R.id.registerHLine2);
        sendAuthCodeButton = rootView.findViewById(R.id.btnPhoneAuthCodeTV);
        thirdDividerLine = rootView.findViewById(R.id.registerHLine3);
        nextButton = rootView.findViewById(R.id.btnNext);
        goToLoginText = rootView.findViewById(R.id.btnGoToLoginTV);
        privacyAgreementText = rootView.findViewById(R.id.reisterPrivacyAgreement);
        // Both clear buttons, the send-code button, the login link and the next button share
        // onClick, which dispatches by view id; the two inputs share one focus listener and one
        // text watcher that keep clear buttons and dividers in step.
        phoneDeleteButton.setOnClickListener(this);
        authCodeDeleteButton.setOnClickListener(this);
        sendAuthCodeButton.setOnClickListener(this);
        goToLoginText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneInputView.setOnFocusChangeListener(focusChangeListener);
        authCodeEditText.setOnFocusChangeListener(focusChangeListener);
        phoneInputView.addTextChangedListener(inputTextWatcher);
        authCodeEditText.addTextChangedListener(inputTextWatcher);
    }

    private void initData() {
        // buildAgreementText adds clickable spans; LinkMovementMethod is what makes those spans
        // react to taps, and the transparent highlight hides the pressed-state background.
        privacyAgreementText.setText(buildAgreementText(LanguageUtils.getString("key.1.8", getStringByRes(R.string.str_privacy_describe))));
        privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyAgreementText.setHighlightColor(Color.TRANSPARENT);

        // Reset mode hides the logo and login link, shows the top and third dividers instead of
        // the auth-code divider, and uses the grey background; register mode does the reverse and
        // adds hints and the register label.
        if (isPasswordReset) {
            actionBar.setTitle(LanguageUtils.getString("key.1.109", getStringByRes(R.string.str_435)));
            topLogoView.setVisibility(View.GONE);
            topSegmentLine.setVisibility(View.VISIBLE);
            thirdDividerLine.setVisibility(View.VISIBLE);
            authCodeDividerLine.setVisibility(View.GONE);
            goToLoginText.setVisibility(View.GONE);

            // setCompoundDrawables draws with the drawable's existing bounds, so each icon needs
            // setBounds with its intrinsic size first or it would not show.
            Drawable drawableLeft = ContextCompat.getDrawable(activity, R.drawable.icon_input_phonecode);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            phoneInputView.setCompoundDrawables(drawableLeft);

            drawableLeft = ContextCompat.getDrawable(activity, R.drawable.icon_input_imgcode);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            authCodeEditText.setCompoundDrawables(drawableLeft, null, null, null);

            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.background));
            nextButton.setText(LanguageUtils.getString("key.1.87", getStringByRes(R.string.btn_Next)));
        } else {
            actionBar.setTitle("");
            phoneInputView.setHint(LanguageUtils.getString("key.1.1", getStringByRes(R.string.str_bind_phone_hint)));
            topLogoView.setVisibility(View.VISIBLE);
            // The English logo replaces the layout's default image only when
            // LanguageUtils.isChinese() is false.
            if (!LanguageUtils.isChinese()) {
                topLogoView.setImageResource(R.drawable.icon_login_logo_en);
            }
            goToLoginText.setVisibility(View.VISIBLE);
            topSegmentLine.setVisibility(View.GONE);
            thirdDividerLine.setVisibility(View.GONE);
            authCodeDividerLine.setVisibility(View.VISIBLE);
            Drawable drawableLeft = ContextCompat.getDrawable(activity, R.drawable.icon_input_username);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            phoneInputView.setCompoundDrawables(drawableLeft);

            drawableLeft = ContextCompat.getDrawable(activity, R.drawable.icon_identifying_code);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            authCodeEditText.setCompoundDrawables(drawableLeft, null, null, null);
            authCodeEditText.setHint(LanguageUtils.getString("key.1.5", getStringByRes(R.string.str_prepay_coupon_gifthint)));
            rootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            nextButton.setText(LanguageUtils.getString("key.1.6", getStringByRes(R.string.regeter)));

            goToLoginText.setText(LanguageUtils.getString("key.1.7", getStringByRes(R.string.str_404)));
        }
        phoneInputView.setText(initialPhone);
        phoneInputView.setPhoneCode(initialPhoneCode);
        // geeTestManager is built once per view creation and reused by showGeeTest,
        // onConfigurationChanged and onDestroy.
        geeTestManager = new d(activity);
    }

    /**
     * Seconds left before another code may be sent; at zero or below the send button is enabled.
     * Starting a tick from 0 leaves it at -1 because the tick decrements before it checks.
     */
    private int remainingSeconds;
    /**
     * Request type ids passed to RequestInfo and matched again in the response callbacks; the
     * challenge steps use the literal types 4 and 5 instead of named constants, so a new id must
     * avoid 1 to 5.
     */
    private final int requestTypeVerifyMobile = 1;

    private final int requestTypeAuthCode = 2;

    private final int requestTypeCheckCode = 3;

    private final int countdownMessageWhat = 100;
    /**
     * Each tick decrements, redraws the button and reposts itself one second later while time
     * remains, so one posted message drives the whole countdown. Example: from 3 the ticks leave
     * 2, 1, 0, and the tick reaching 0 enables the button and posts nothing more.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == countdownMessageWhat) {
                remainingSeconds--;
                updateCountdownButton();
                if (remainingSeconds > 0) {
                    sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                }
            }
        }
    };

    /**
     * Shows either the enabled get-code label in the accent color or a disabled grey label with
     * the seconds value substituted for {seconds}.
     */
    private void updateCountdownButton() {
        if (remainingSeconds <= 0) {
            sendAuthCodeButton.setEnabled(true);
            sendAuthCodeButton.setText(LanguageUtils.getString("key.1.2", getStringByRes(R.string.ValidCode)));
            sendAuthCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.color_763e82));
        } else {
            sendAuthCodeButton.setEnabled(false);
            sendAuthCodeButton.setText(LanguageUtils.getReplacedString("key.1.4", "{seconds}", String.valueOf(remainingSeconds), getStringByRes(R.string.str_resend_afterseconds)));
            sendAuthCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.color_666666));
        }
    }

    /**
     * Wall-clock milliseconds of the last code request; 0 means none or reset, which makes the
     * elapsed time so large that both the countdown and the resend window come out empty.
     */
    private long lastAuthCodeTime;

    /**
     * Recomputes the countdown from real elapsed time rather than continuing a stored count, so
     * time spent stopped is accounted for. Example with a 60-second window: a code sent 20 s ago
     * gives 60 - 20 = 40. A negative elapsed time, as after the clock is set back, or one past the
     * window leaves 0. A tick is posted either way; from 0 it goes to -1, enables the button and
     * stops.
     */
    private void startCountdown() {
        remainingSeconds = 0;
        long tempTime = (System.currentTimeMillis() - lastAuthCodeTime) / 1000;
        if (tempTime >= 0 && tempTime < AppUtils.SMS_RESEND_SECONDS) {
            remainingSeconds = AppUtils.SMS_RESEND_SECONDS - (int) tempTime;
        }
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown that onStop cancelled, then draws the button at once instead of
        // waiting a second for the first tick.
        startCountdown();
        updateCountdownButton();
    }

    @Override
    public void onStop() {
        // Only pending ticks are dropped; lastAuthCodeTime survives so onResume can rebuild the
        // count.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(countdownMessageWhat);
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (countdownHandler != null) {
            // Clearing and nulling the handler turns each later handler use in this class into a
            // no-op, since each one checks for null.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        // dialog is the loading dialog made lazily in onBeforeRequest.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        // The manager call runs after super.onDestroy, and any exception from it is only printed,
        // so teardown is not interrupted.
        if (geeTestManager != null) {
            try {
                geeTestManager.c();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Needs geeTestManager from initData, so it assumes onCreateView has run before a
        // configuration change reaches this fragment.
        this.geeTestManager.d();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any id is checked, so one tap sends at most one
        // request.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnMobileDeleteIB://手机输入框二级清除按钮
                phoneInputView.setText(null);
                phoneInputView.getEditText().requestFocus();
                break;

            case R.id.btnPhoneAuthCodeTV: {//验证码发送按钮
                EventTracker.track(pageNum, "001", null);
                // The number is validated together with the selected phone code before anything is
                // sent.
                if (!AppUtils.isValidMobile(phoneInputView.getText().toString(), phoneInputView.getPhoneCode())) {
                    ToastUtil.show(activity, LanguageUtils.getString("key.1.16", getStringByRes(R.string.str_442)));
                    return;
                }
                // A first request, or a number that differs from the last one a code went to, goes
                // through VerifyMobile; its reply in onResponseSuccess then makes the same
                // code-request choice as the else branch here.
                if (isPhoneChanged()) {
                    verifyMobile();
                } else {
                    // With challenges enabled in the shared AppEntity, the code is requested
                    // through the preprocess step (type 4, source "1"); otherwise it is requested
                    // directly.
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                        //先调用极验预处理接口
                        requestGeeTestPreprocess(4, "1");
                    } else {
                        requestAuthCode(false, false);
                    }
                }
            }
            break;

            case R.id.phoneAuthCodeDeleteIB:
                authCodeEditText.setText(null);
                authCodeEditText.requestFocus();
                break;

            case R.id.btnNext: //注册界面下一步
                EventTracker.track(pageNum, "002", null);
                if (!AppUtils.isValidMobile(phoneInputView.getText().toString(), phoneInputView.getPhoneCode())) {
                    ToastUtil.show(activity, LanguageUtils.getString("key.1.16", getStringByRes(R.string.str_442)));
                    return;
                }
                // The code must have at least 4 non-space characters; blank or shorter input is
                // rejected locally with no request.
                if (StringUtil.isBlank(authCodeEditText.getText()) || authCodeEditText.getText().toString().trim().length() < 4) {
                    ToastUtil.show(activity, LanguageUtils.getString("key.1.22", getStringByRes(R.string.str_708)));
                    return;
                }
                validateSmsCode();
                break;

            case R.id.btnGoToLoginTV: //跳转到登录界面
                goBackToLogin();
                break;
        }
    }

    /**
     * Asks the server about the trimmed number and phone code as request type 1; a JSON failure is
     * only printed and nothing is sent.
     */
    private void verifyMobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("szMobile", phoneInputView.getText().toString().trim());
            jsonObject.put("mobilePlace", phoneInputView.getPhoneCode());

            RequestInfo requestInfo = new RequestInfo(requestTypeVerifyMobile, "/local/guest/VerifyMobile/", jsonObject, new ResponseResult(), this);
            RequestSender.send(activity, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the last request was more than 0 and fewer than twice SMS_RESEND_SECONDS
     * seconds ago. Example with a 60-second window: 30 s or 90 s ago is inside, 120 s ago or a
     * reset time of 0 is outside.
     */
    private boolean isInResendWindow() {
        long seconds = (System.currentTimeMillis() - lastAuthCodeTime) / 1000;
        return seconds > 0 && seconds < AppUtils.SMS_RESEND_SECONDS * 2;
    }

    /**
     * isForce skips the resend prompt; voice selects "1" for needVoiceCode instead of "0".
     */
    private void requestAuthCode(boolean isForce, boolean voice) {
        // The prompt appears only for a repeat request inside the resend window and only when the
        // phone code is exactly "86".
        if (!isForce && isInResendWindow() && TextUtils.equals(phoneInputView.getPhoneCode(), "86")) {
            // The first listener repeats the request as a forced voice request, the second as a
            // forced text request, and the third sends nothing; forcing keeps the prompt from
            // showing again.
            new ConfirmDialog(activity, (dialog, which) -> requestAuthCode(true, true),
                    (dialog, which) -> requestAuthCode(true, false),
                    (dialog, which) -> {
                    }).show();
        } else {
            authCodeEditText.requestFocus();
            // Time and phone are recorded and the countdown started before the request goes out,
            // so the button locks at once; a failed reply or error undoes this through
            // resetCountdown.
            lastAuthCodeTime = System.currentTimeMillis();
            lastRequestPhone = phoneInputView.getText().toString().trim();
            startCountdown();
            sendAuthCodeButton.setEnabled(false);

            try {
                JSONObject jsonObject = new JSONObject();
                // checkType tells the server which flow the code is for, following
                // isPasswordReset.
                jsonObject.put("checkType", isPasswordReset ? "getpassword" : "register");
                jsonObject.put("mobileNo", phoneInputView.getText().toString().trim());
                jsonObject.put("mobilePlace", phoneInputView.getPhoneCode());
                jsonObject.put("needVoiceCode", voice ? "1" : "0");
                RequestInfo requestInfo = new RequestInfo(requestTypeAuthCode, "/local/guest/GetMobileCheckNo/", jsonObject, new ResponseResult(), this);
                RequestSender.send(activity, requestInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends number, phone code and entered code as request type 3; only a successful reply leads
     * to the next screen.
     */
    private void validateSmsCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("szMobile", phoneInputView.getText().toString().trim());
            jsonObject.put("mobilePlace", phoneInputView.getPhoneCode());
            jsonObject.put("checkNo", authCodeEditText.getText().toString().trim());
            RequestInfo requestInfo = new RequestInfo(requestTypeCheckCode, "/local/guest/ValidateSMSCheckNo/", jsonObject, new ResponseResult(), this);
            RequestSender.send(activity, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Coming from "HotelDetail" the activity just finishes with no result; any other source
     * returns RESULT_OK with loginStatus false and the number and phone code so the caller can
     * prefill them.
     */
    private void goBackToLogin() {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("HotelDetail")) {
            activity.finish();
        } else {
            intent.putExtra("loginStatus", false);
            intent.putExtra("mobile", phoneInputView.getText().toString());
            intent.putExtra("mobilePlace", phoneInputView.getPhoneCode());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Shown when a registering number gets code 1 from VerifyMobile; confirming runs goBackToLogin
     * and cancelling leaves the user here.
     */
    private void showBackToLoginDialog() {
        DialogBuilder.Builder()
                .createDialog(activity, null, null, LanguageUtils.getString("key.1.72", getStringByRes(R.string.str_439)), LanguageUtils.getString("key.1.23", getStringByRes(R.string.cancel)),
                        null, LanguageUtils.getString("key.1.120", getStringByRes(R.string.str_441)), (dialog, which) -> goBackToLogin())
                .show();
    }

    /**
     * Shown in reset mode when VerifyMobile returns anything but code 1; confirming swaps this
     * fragment for a register-mode instance carrying the current number, phone code and sourcePage
     * but no arguments bundle.
     */
    private void showGoToRegisterDialog() {
        DialogBuilder.Builder()
                .createDialog(activity, null, null, LanguageUtils.getString("key.1.21", getStringByRes(R.string.str_438)), LanguageUtils.getString("key.1.23", getStringByRes(R.string.cancel)), null,
                        LanguageUtils.getString("key.1.24", getStringByRes(R.string.str_440)), (dialog, which) -> {
                            RegisterFragmentNew registerFragmentNew = RegisterFragmentNew.newInstance(false, phoneInputView.getText().toString(),
                                    sourcePage, phoneInputView.getPhoneCode(), null);
                            AppUtils.replaceFragment(getFragmentManager(), registerFragmentNew, android.R.id.content);
                        })
                .show();
    }

    /**
     * Any edit in either input re-evaluates both clear buttons.
     */
    TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButtons();
        }
    };//输入框文字监听

    /**
     * Only focus gain is handled; the input that lost focus is refreshed anyway, because
     * updateClearButtons checks focus for both inputs.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Both dividers are first reset to the 1dp default and then only the one under the
                // view with a matching id gets the 2dp accent style, so at most one is
                // highlighted. In reset mode the dividers keep their look.
                if (!isPasswordReset) {
                    int hrDefaultWidth = StringUtil.dip2px(activity, 1f);
                    int hrFocusWidth = StringUtil.dip2px(activity, 2f);
                    int colorHrDefaultColor = ContextCompat.getColor(activity, R.color.color_divider1);
                    int colorHrFocusColor = ContextCompat.getColor(activity, R.color.color_a356ab);
                    HotelStyleUtils.setDividerFocus(phoneDividerLine, false, hrDefaultWidth, hrFocusWidth, colorHrDefaultColor, colorHrFocusColor);
                    HotelStyleUtils.setDividerFocus(authCodeDividerLine, false, hrDefaultWidth, hrFocusWidth, colorHrDefaultColor, colorHrFocusColor);

                    switch (v.getId()) {
                        case R.id.phoneAuthCodeET:
                            HotelStyleUtils.setDividerFocus(authCodeDividerLine, true, hrDefaultWidth, hrFocusWidth, colorHrDefaultColor, colorHrFocusColor);
                            break;
                        case R.id.phone_code_view_et_phone:
                            HotelStyleUtils.setDividerFocus(phoneDividerLine, true, hrDefaultWidth, hrFocusWidth, colorHrDefaultColor, colorHrFocusColor);
                            break;
                    }
                }
                updateClearButtons();
            }
        }
    };//输入框焦点监听

    /**
     * One loading dialog is created on the first request and reused, shown before every request;
     * touches outside it don't cancel it.
     */
    @Override
    public boolean onBeforeRequest(int requestType) {
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        return super.onBeforeRequest(requestType);
    }

    /**
     * Clears the request time and count, drops pending ticks and sends one immediate tick, which
     * moves the count to -1, re-enables the send button and stops. With lastAuthCodeTime at 0 the
     * next request also skips the resend prompt.
     */
    private void resetCountdown() {
        lastAuthCodeTime = 0;
        remainingSeconds = 0;
        if (countdownHandler != null) {
            countdownHandler.removeMessages(countdownMessageWhat);
            countdownHandler.sendEmptyMessage(countdownMessageWhat);
        }
    }

    /**
     * Number the last code was requested for; null forces VerifyMobile on the next send tap. It is
     * cleared whenever VerifyMobile ends in a redirect dialog.
     */
    private String lastRequestPhone;

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestType) {
        if (result.isSuccess()) {
            if (requestType == requestTypeVerifyMobile) {
                // Code 1 sends a registering user to login, and any other code sends a resetting
                // user to registration; the remaining cases go on to request the code.
                if (isPasswordReset && result.getCode() != 1) {
                    lastRequestPhone = null;
                    showGoToRegisterDialog();
                } else if (!isPasswordReset && result.getCode() == 1) {
                    lastRequestPhone = null;
                    showBackToLoginDialog();
                } else {
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                        //先调用极验预处理接口
                        requestGeeTestPreprocess(4, "1");
                    } else {
                        requestAuthCode(false, false);
                    }
                }
            }else if (requestType == 4) {
                // When the preprocess reply asks for a challenge, its parameters open it.
                // Otherwise, or when the data is missing or of another type, the code is requested
                // with empty challenge fields.
                if(result.isSuccess() && (result.getData() != null && result.getData()
                        instanceof GeeTestProcess)){
                    GeeTestProcess geeRequest = (GeeTestProcess) result.getData();
                    if (geeRequest.needGeeTest) {
                        //需要验证码，唤起验证码弹框
                        showGeeTest(geeRequest.getGtParams(), "1");
                    } else {
                        requestAuthCodeWithChallenge("", "", "",
                                "1", false);
                    }
                } else {
                    requestAuthCodeWithChallenge("", "", "",
                            "1", false);
                }
            }else if (requestType == 5) {
                // The countdown bookkeeping that requestAuthCode does up front happens here only
                // after the server reports success, so a reported failure just shows its message
                // with no countdown to undo.
                if (result.isSuccess() && (result.getData() != null && result.getData()
                        instanceof GeeTestProcessResponse)) {
                    GeeTestProcessResponse geeResponse = (GeeTestProcessResponse) result.getData();
                    if (geeResponse != null && geeResponse.success) {

                        authCodeEditText.requestFocus();
                        lastAuthCodeTime = System.currentTimeMillis();
                        lastRequestPhone = phoneInputView.getText().toString().trim();
                        startCountdown();
                        sendAuthCodeButton.setEnabled(false);
                    } else {
                        ToastUtil.show(getContext(), geeResponse.message);
                    }
                }
            }else if (requestType == requestTypeCheckCode) {
                // A valid code opens ChangePwdFragmentV2 in reset mode or InputMemberInfoFragment
                // in register mode, each with the trimmed number and code; registration also gets
                // the phone code and this fragment's arguments.
                if (isPasswordReset) {
                    AppUtils.addFragment(getFragmentManager(), this, ChangePwdFragmentV2.newInstance(phoneInputView.getText().toString().trim(),
                            authCodeEditText.getText().toString().trim()), android.R.id.content, "", true);
                } else {
                    AppUtils.addFragment(getFragmentManager(), this, InputMemberInfoFragment.newInstance(phoneInputView.getText().toString().trim(), authCodeEditText.getText().toString().trim(),
                            phoneInputView.getPhoneCode(), getArguments()), android.R.id.content, "", true);
                }
            }
        } else {
            // Only a failed type-2 request rewinds the countdown it started early; other failures
            // only show the server message, or a fixed fallback when it is empty.
            if (requestType == requestTypeAuthCode) {
                resetCountdown();
            }
            String message = StringUtil.isEmpty(result.getMessage()) ? "未知错误" : result.getMessage();
            ToastUtil.show(activity, message);
        }
        return super.onResponseSuccess(result, requestType);
    }

    @Override
    public boolean onResponseError(Throwable exception, String message, int requestType) {
        // Transport errors likewise rewind the countdown only for type 2, showing any non-blank
        // message; the loading dialog is dismissed for every type.
        if (requestType == requestTypeAuthCode) {
            resetCountdown();
            if (!StringUtil.isBlank(message)) {
                ToastUtil.show(activity, message);
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onResponseError(exception, message, requestType);
    }

    @Override
    public boolean onFinishRequest(int requestType) {
        return super.onFinishRequest(requestType);
    }

    /**
     * True on a first request or when the trimmed number differs from the one the last code went
     * to.
     */
    private boolean isPhoneChanged() {
        return lastRequestPhone == null || !lastRequestPhone.equals(phoneInputView.getText().toString().trim());
    }

    /**
     * Each clear button is visible only while its input has focus and non-blank text.
     */
    private void updateClearButtons() {
        if (!StringUtil.isBlank(phoneInputView.getText()) && phoneInputView.getEditText().hasFocus()) {
            phoneDeleteButton.setVisibility(View.VISIBLE);
        } else {
            phoneDeleteButton.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(authCodeEditText.getText()) && authCodeEditText.hasFocus()) {
            authCodeDeleteButton.setVisibility(View.VISIBLE);
        } else {
            authCodeDeleteButton.setVisibility(View.GONE);
        }
    }

    private b geeTestConfig;
    private d geeTestManager;

    /**
     * Used as a switch case label in showGeeTest, so it has to stay final with a literal value to
     * remain a compile-time constant.
     */
    private final String geeTestSource = "1";

    /**
     * Sends source, trimmed number and phone code; the reply is parsed as GeeTestProcess, which is
     * what the type-4 instanceof check expects.
     */
    private void requestGeeTestPreprocess(int requestType, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", source);
            jsonObject.put("mobile", phoneInputView.getText().toString().trim());
            jsonObject.put("mobilePlace", phoneInputView.getPhoneCode());
            RequestInfo requestInfo = new RequestInfo(requestType, "/client/login/geeTestPreprocess/", jsonObject
                    , new ResponseResult(), this, false);
            RequestSender.send(activity, requestInfo, GeeTestProcess.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGeeTest(final JSONObject params, final String source) {
        // 配置极验验证码
        geeTestConfig = new b();
        geeTestConfig.c(1);
        geeTestConfig.b(false);
        geeTestConfig.a(false);
        geeTestConfig.a((String) null);
        geeTestConfig.a(10000);
        geeTestConfig.b(10000);

        geeTestConfig.a(new e() {
            @Override
            public void a() {
                geeTestConfig.a(params);
                geeTestManager.a();
            }

            @Override
            public void a(String result) {

            }

            @Override
            public void e(String result) {
                geeTestManager.e();
                // The result string is read as JSON for the challenge, seccode and validate
                // values, which become fields of the code request.
                String challenge = HotelStyleUtils.getJsonString(result, "geetest_challenge");
                String seccode = HotelStyleUtils.getJsonString(result, "geetest_seccode");
                String validate = HotelStyleUtils.getJsonString(result, "geetest_validate");

                // Only source "1" is handled; it gets the same resend prompt as requestAuthCode,
                // with the first listener asking for a voice code. Any other source sends nothing.
                switch (source){
                    case geeTestSource:
                        if(isInResendWindow() && TextUtils.equals(phoneInputView.getPhoneCode(), "86")) {
                            new ConfirmDialog(activity, (dialog, which) -> requestAuthCodeWithChallenge(challenge, seccode,
                                    validate, source, true),
                                    (dialog, which) -> requestAuthCodeWithChallenge(challenge, seccode, validate,
                                            source, false),
                                    (dialog, which) -> {
                                    }).show();
                        } else {
                            requestAuthCodeWithChallenge(challenge, seccode, validate, source, false);
                        }
                        break;
                }
            }

            @Override
            public void a(c error) {

            }

            @Override
            public void a(int progress) {

            }

            @Override
            public void b(String result) {
            }

            @Override
            public void c(String result) {
            }

            @Override
            public void d(String result) {
            }
        });
        geeTestManager.a(geeTestConfig);

        geeTestManager.b();
    }

    /**
     * Empty challenge strings are passed when no challenge was needed. A JSON error is printed and
     * the request is still sent as type 5 with whatever fields were set; the reply is parsed as
     * GeeTestProcessResponse.
     */
    private void requestAuthCodeWithChallenge(String challenge, String seccode, String validate, String source,
                                              boolean voice) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("challenge", challenge);
            jsonObject.put("seccode", seccode);
            jsonObject.put("validate", validate);
            jsonObject.put("source", source);

            jsonObject.put("mobile", phoneInputView.getText().toString().trim());
            jsonObject.put("mobilePlace", phoneInputView.getPhoneCode());
            jsonObject.put("needVoiceCode", voice ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo requestInfo = new RequestInfo(5, "/client/login/getMobileCheckNo/", jsonObject, new ResponseResult(), this, false);
        RequestSender.send(activity, requestInfo, GeeTestProcessResponse.class);
    }

    /**
     * Turns the localized member-protocol and privacy-protocol phrases inside the text into
     * accent-colored links; null text becomes empty and yields no links.
     */
    public SpannableString buildAgreementText(String text) {
        if (text == null) {
            text = "";
        }
        SpannableString spanned = new SpannableString(text);
        String keyProtocolUl = LanguageUtils.getString("key.1.9", getStringByRes(R.string.almenex_member_protocol_login));
        // indexOf finds only the first occurrence, and an absent phrase gets no span. Example: in
        // "Agree to A and B" the phrase "A" sits at index 9, so both spans cover 9 to 10.
        int index = text.indexOf(keyProtocolUl);
        if (index > -1) {
            // A missing AppEntity or URL gives the link an empty target.
            String protocolUl = AppEntity.GetInstance() != null && AppEntity.GetInstance().UserAgreementUrl != null ? AppEntity.GetInstance().UserAgreementUrl : "";
            spanned.setSpan(new MyUrlSpan(protocolUl), index, index + keyProtocolUl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_a356ab)), index, index + keyProtocolUl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        String keyUl = LanguageUtils.getString("key.1.10", getStringByRes(R.string.almenex_privacy_protocol));
        index = text.indexOf(keyUl);
        if (index > -1) {
            String hrefUrl = AppEntity.GetInstance() != null && AppEntity.GetInstance().PrivacyPolicyUrl != null ? AppEntity.GetInstance().PrivacyPolicyUrl : "";
            spanned.setSpan(new MyUrlSpan(hrefUrl), index, index + keyUl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanned.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_a356ab)), index, index + keyUl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    @SuppressLint("ParcelCreator")
    private class MyUrlSpan extends URLSpan {
        String mUrl;

        public MyUrlSpan(String url) {
            super(url);
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            UrlRouter.open(activity, mUrl);
            Logger.debug("here", "点击了！！！！！！！！！！！");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //设置为无下划线模式
            super.updateDrawState(ds);
            // The super call applies link color and underline, so the underline can only be
            // cleared after it.
            ds.setUnderlineText(false);
        }
    }
}
