/*
 * Runs the sign-in dialog, which offers a phone number with either an SMS code or a password (plus
 * an optional picture captcha), or a QQ, Weibo, Weixin or Alipay account. Taps, focus changes and
 * text changes arrive through onClick, focusListener and textWatcher; each action builds a JSON
 * body and hands it to RequestSender with a numeric request code, and every answer comes back
 * through onResponseSuccess or onResponseError, which branch on that code. When GeeTest is
 * enabled, the SMS send and the password login first go through a preprocess request and, if the
 * server asks for it, a challenge whose callback carries the request on. A completed login saves
 * the account as the default and runs onLoginSuccess, which broadcasts the login and passes the
 * sign-in type to the caller's LoginCallback. Across these steps the code shares the login mode
 * flag, the last SMS send time and its countdown, the last verified phone number, the chosen login
 * URL and the third-party credentials kept for binding.
 */
package com.pelvevik.UI.fragment.My;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtil2;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.auth.OAuthApiFactory.ThirdPartyType;
import com.pelvevik.auth.AuthHelper;
import com.pelvevik.auth.listener.AuthCallback;
import com.pelvevik.auth.listener.QqAuthListener;
import com.pelvevik.auth.listener.WeiboAuthListener;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.GeeTestProcess;
import com.pelvevik.biz.ResponsePaser.GeeTestProcessResponse;
import com.pelvevik.biz.ResponsePaser.LoginResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.jpush.PushManager;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.RegisterFragmentActivity;
import com.pelvevik.memberCenter.ThirdPlatfromBindActivity;
import com.pelvevik.wxapi.WXEntryActivity;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.DateUtil;
import com.almenex.common.dialog.ConfirmDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.profile.securitycenter.SecurityCenterHelper;
import com.welmevia.ImManager;
import com.thirdparty.alipay.AlipayAuthManager;
import com.thirdparty.alipay.AlipayResult;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginCallback itself, so results coming back from the register, bind and
 * forgot-password screens go through the same onLoginSuccess path as this page's own login
 * requests.
 */
public class LoginFragment extends BaseDialogFragment implements View.OnClickListener, LoginCallback {

    public static String loginStackName = "loginStackName";
    /** The tag the sign-in page is added under. */
    public static final String TAG = "LoginFragment";
    /** The sign-in type of an Alipay sign-in that still has to be bound: the answer goes back as -1 (the caller stays on its page, as when the account is bound already). */
    public static final int FRAGMENTID_ALIPAY_BIND = -1;

    /**
     * Sign-in type set by the factories and restored from saved state; it is passed on to the
     * register and bind screens and to the callback on failure. Type 104 clears the phone field,
     * 107 tracks an extra event, and 103 skips the first-login flag update.
     */
    private int type = -1;
    /**
     * Arguments, or the bundle restored from saved state, kept so that onSaveInstanceState can
     * write them back under "BUNDLE".
     */
    private Bundle extraBundle = null;
    private BaseFragment currentFragment = null;

    private PhoneWithCodeView phoneView;
    private EditText passwordEdit;
    private Button loginButton;
    private ImageView accountDeleteButton, passwordDeleteButton, authCodeDeleteButton, phoneAuthCodeDeleteButton;
    private ImageView authCodeImage;
    private TextView sendCodeText;
    private TextView quickRegisterText;
    /**
     * What-codes for countdownHandler: 100 is one tick of the resend countdown, 101 completes a
     * successful login after a delay.
     */
    private final int countdownMessage = 100;
    private final int loginSuccessMessage = 101;
    /**
     * Runs on the main thread. Each tick lowers countdownSeconds by one, redraws the send button
     * only while the page is resumed in SMS mode, and posts the next tick a second later while
     * seconds remain; starting from 3, the ticks show 2 and 1, and the tick that reaches 0
     * re-enables the button and posts nothing more.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case countdownMessage:
                    countdownSeconds--;
                    if (resumed && phoneLoginMode) {
                        refreshSendButton();
                    }
                    if (countdownSeconds > 0) {
                        sendEmptyMessageDelayed(countdownMessage, 1000);
                    }
                    break;
                case loginSuccessMessage:
                    // Reached 2200 ms after a successful login answer, so saving and finishing
                    // happen after the success toast has been shown.
                    saveDefaultAccount();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left before the send-code button is enabled again; zero or below means enabled.
     */
    private int countdownSeconds;
    /**
     * Wall-clock milliseconds of the last SMS send. A value of 0 (no send yet, or a failed one)
     * makes the elapsed time huge, so startCountdown and isInSendCooldown both treat it as outside
     * their windows.
     */
    private long lastSendTime;
    /**
     * True between onResume (or entering SMS mode in updateLoginMode) and onStop; countdown ticks
     * redraw the button only while it is set.
     */
    private boolean resumed;
    /**
     * Result code of a failed login that makes a fresh captcha image be fetched before the message
     * is shown.
     */
    private int unknownErrorCode = -1002;
    private TextView forgetPasswordText;
    private boolean initialized = false;
    /**
     * Created in bindListeners and registered in onCreateView, so bindListeners must run first or
     * a null receiver would be registered; unregistered in onDestroy.
     */
    private OnWxResponsereceiver wxResponseReceiver;
    /**
     * Kept so onActivityResult can hand QQ results back to Tencent.
     */
    private IUiListener qqListener;
    public Tencent tencent;
    /**
     * Built on the first Weibo tap and reused for every later tap.
     */
    public SsoHandler ssoHandler;
    private WbAuthListener weiboListener;
    /**
     * Receives the final sign-in type. It lives only in this field, not in the arguments, so it is
     * null when the system recreates the fragment through its empty constructor.
     */
    private LoginCallback callback;
    private TextView otherLoginMethodText;
    private TextView dynamicPasswordButton;
    /**
     * When false, closing the page finishes the host activity instead of dismissing the dialog.
     * Only newInstanceWithCallback sets it; the other factories keep true.
     */
    private boolean dismissAllowed = true;

    /**
     * Puts prePageNumStr into the given Bundle, or a new one when null, and makes it the
     * arguments. The callback, back listener, type and dismiss flag are stored in fields instead.
     */
    public static LoginFragment newInstanceWithCallback(int type, LoginCallback callback,
                                                        BackClickListener backClickListener, Bundle args, boolean dismissAllowed, String prePageNumStr) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.callback = callback;
        loginFragment.backClickListener = backClickListener;
        loginFragment.type = type;
        loginFragment.dismissAllowed = dismissAllowed;
        if (args == null) {
            args = new Bundle();
        }
        args.putString("prePageNumStr", prePageNumStr);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    /**
     * Same as newInstanceWithCallback without a back listener, so the home button dismisses the
     * dialog.
     */
    public static LoginFragment newInstance(int type, LoginCallback callback, Bundle args, String prePageNumStr) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.callback = callback;
        loginFragment.type = type;
        if (args == null) {
            args = new Bundle();
        }
        args.putString("prePageNumStr", prePageNumStr);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    private String source;

    /**
     * Also records source, which always goes to the forgot-password screen and goes to the
     * register screen only when it equals "HotelDetail".
     */
    public static LoginFragment newInstanceWithSource(int type, LoginCallback callback, Bundle args, String source, String prePageNumStr) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.callback = callback;
        loginFragment.type = type;
        loginFragment.source = source;
        if (args == null) {
            args = new Bundle();
        }
        args.putString("prePageNumStr", prePageNumStr);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking page ids; pageNumStr is the prefix of click ids, so pageNumStr + "004" becomes
        // "540004" for the third-party buttons.
        pageNum = "1058";
        pageNumStr = "540";
    }

    private ImageView logoImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.login_fragment_v2, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        logoImage = (ImageView) view.findViewById(R.id.loginLogoIV);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        passwordEdit = (EditText) view.findViewById(R.id.txtPassword);

        phoneView = (PhoneWithCodeView) view.findViewById(R.id.login_phone_view);

        accountDeleteButton = (ImageView) view.findViewById(R.id.account_delete_btn);

        passwordDeleteButton = (ImageView) view.findViewById(R.id.password_delete_btn);

        authCodeDeleteButton = (ImageView) view.findViewById(R.id.authcode_delete_btn);

        authCodeLayout = (LinearLayout) view.findViewById(R.id.authCodelayout);
        authCodeLine = view.findViewById(R.id.authcodeline);
        phoneLine = view.findViewById(R.id.loginHLine1);
        passwordLine = view.findViewById(R.id.loginHLine2);

        passwordLoginLayout = view.findViewById(R.id.loginByPwdRL);
        dynamicCodeLayout = view.findViewById(R.id.loginByDynamicCodeRL);

        authCodeImage = (ImageView) view.findViewById(R.id.authCode);
        authCodeEdit = (EditText) view.findViewById(R.id.EditauthCode);
        sendCodeText = (TextView) view.findViewById(R.id.phoneAuthCodeTV);
        phoneAuthCodeEdit = (EditText) view.findViewById(R.id.phoneAuthCodeET);
        phoneAuthCodeDeleteButton = (ImageView) view.findViewById(R.id.phoneAuthCodeDeleteIB);
        loginButton = (Button) view.findViewById(R.id.btnLogin);
        dynamicPasswordButton = (TextView) view.findViewById(R.id.btnDynamicPassword);
        quickRegisterText = (TextView) view.findViewById(R.id.loginQuickRegisterTV);
        scrollView = view.findViewById(R.id.login_fm_scroll_view_id);
        loginView = view.findViewById(R.id.loginView);
        thirdPartyBottomView = view.findViewById(R.id.layoutThridParty_bottom);
        privacyAgreementText = (TextView) view.findViewById(R.id.loginPrivacyAgreement);
        forgetPasswordText = (TextView) view.findViewById(R.id.btnForgetPassword);
        otherLoginMethodText = (TextView) view.findViewById(R.id.loginOtherMethodTV);

        // bindListeners must run before registerReceiver below because it creates
        // wxResponseReceiver; setupTexts needs every view looked up above.
        bindListeners();
        setupTexts();

        if (!LanguageUtils.isChinese()) {
            logoImage.setImageResource(R.drawable.icon_login_logo_en);
        }

        // On re-creation the type, typed account, password and extra bundle come from the saved
        // state. Otherwise the last successful account and country code are pre-filled, and when
        // an account exists its clear button shows and focus moves to the password.
        if (savedInstanceState != null) {
            this.type = savedInstanceState.getInt("TYPE", this.type);
            phoneView.setText(savedInstanceState.getString("ACCOUNT"));
            passwordEdit.setText(savedInstanceState.getString("PASSWORD"));
            this.extraBundle = savedInstanceState.getBundle("BUNDLE");
        } else {
            this.extraBundle = getArguments();

            phoneView.setText(PreferenceUtils.getString("DEFAULT_ACCOUNT", null));
            phoneView.setPhoneCode(PreferenceUtils.getString("DEFAULT_PHONE_CODE", null));
            if (!TextUtils.isEmpty(PreferenceUtils.getString("DEFAULT_ACCOUNT", null))) {
                accountDeleteButton.setVisibility(View.VISIBLE);
                passwordEdit.requestFocus();
            }
        }

        // The password field is forced to hidden text input with the default typeface, whatever
        // the layout declares.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordEdit.setTypeface(Typeface.DEFAULT);

        // A mobile number stored under register_mobile takes precedence over the saved default
        // account; the login button clears it.
        String bindPhone = PreferenceUtils.getString("register_mobile", null);
        if (!TextUtils.isEmpty(bindPhone)) {
            phoneView.setText(bindPhone);
        }

        // Type 104 always starts with an empty phone field.
        if (104 == type) {
            phoneView.setText(null);
            accountDeleteButton.setVisibility(View.GONE);
        }

        // Ali requests keep only the Alipay button among the third-party options.
        if (MyApplication.getInstance().getIsAliRequest()) {
            view.findViewById(R.id.btnQQ).setVisibility(View.GONE);
            view.findViewById(R.id.btnWeibo).setVisibility(View.GONE);
            view.findViewById(R.id.btnWeixin).setVisibility(View.GONE);
        }

        // The captcha row starts hidden; it appears in password mode only after a captcha image
        // has arrived through request 248.
        authCodeLayout.setVisibility(View.GONE);
        authCodeLine.setVisibility(View.GONE);

        actionBar.setTitle("");

        // The receiver gets the Weixin result broadcast once WXEntryActivity is done; the matching
        // unregister is in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        activity.registerReceiver(wxResponseReceiver, intentFilter);

        // Asks whether a picture captcha applies (request 3); the answer decides between fetching
        // the image, showing a message dialog, or keeping the row hidden.
        requestAuthCodeInfo();

        // The page always opens in SMS-code mode; updateLoginMode applies the matching visibility,
        // hints and input type.
        phoneLoginMode = true;
        updateLoginMode();

        // Created anew with each view and released in onDestroy.
        geeTestCore = new com.geetest.sdk.d(activity);

        // Type 107 with arguments present tracks event "003" on this page.
        if (type == 107) {
            if (getArguments() != null) {
                EventTracker.track(pageNum, "003", null);
            }
        }

        return view;
    }

    /**
     * Each text is looked up by its language key, with the resource string as the fallback when
     * the key has no entry.
     */
    private void setupTexts() {
        phoneView.setHint(LanguageUtils.getText("key.1.1", getStringByRes(R.string.str_bind_phone_hint)));
        phoneAuthCodeEdit.setHint(LanguageUtils.getText("key.1.5", getStringByRes(R.string.str_prepay_coupon_gifthint)));
        passwordEdit.setHint(LanguageUtils.getText("key.1.31", getStringByRes(R.string.login_input_password_hint)));
        loginButton.setText(LanguageUtils.getText("key.1.19", activity.getString(R.string.login)));

        quickRegisterText.setText(LanguageUtils.getText("key.1.28", getStringByRes(R.string.login_quick_register)));
        forgetPasswordText.setText(LanguageUtils.getText("key.1.32", getStringByRes(R.string.login_lost_pass)));
        otherLoginMethodText.setText(LanguageUtils.getText("key.1.29", getStringByRes(R.string.str_other_login_method)));
        // The agreement text carries clickable spans; LinkMovementMethod is needed for them to
        // receive taps, and the transparent highlight hides the press color.
        privacyAgreementText.setText(buildAgreementText(LanguageUtils.getText("key.1.8", getStringByRes(R.string.str_privacy_describe))));
        privacyAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyAgreementText.setHighlightColor(Color.TRANSPARENT);

    }

    private void bindListeners() {
        dynamicPasswordButton.setOnClickListener(this);
        quickRegisterText.setOnClickListener(this);
        authCodeImage.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        phoneAuthCodeDeleteButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountDeleteButton.setOnClickListener(this);

        passwordDeleteButton.setOnClickListener(this);

        authCodeDeleteButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        view.findViewById(R.id.btnQQ).setOnClickListener(this);
        view.findViewById(R.id.btnWeibo).setOnClickListener(this);
        view.findViewById(R.id.btnAlipay).setOnClickListener(this);
        view.findViewById(R.id.btnWeixin).setOnClickListener(this);

        // A back listener from newInstanceWithCallback takes over the home button; without one,
        // the dialog is dismissed when dismissAllowed is set and the host activity is finished
        // when it is not.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (null != backClickListener) {
                    backClickListener.onBackClick();
                } else {
                    if (dismissAllowed) {
                        dismissAllowingStateLoss();
                    } else if (dismissAllowed) {
                        dismiss();
                    } else {
                        activity.finish();
                    }
                }
            }
        });
        // All four inputs share one watcher and one focus listener, and both end in
        // updateClearButtons.
        phoneView.addTextChangedListener(this.textWatcher);
        passwordEdit.addTextChangedListener(this.textWatcher);
        phoneAuthCodeEdit.addTextChangedListener(this.textWatcher);
        authCodeEdit.addTextChangedListener(this.textWatcher);

        phoneView.setOnFocusChangeListener(this.focusListener);
        passwordEdit.setOnFocusChangeListener(this.focusListener);
        phoneAuthCodeEdit.setOnFocusChangeListener(this.focusListener);
        authCodeEdit.setOnFocusChangeListener(this.focusListener);
        // Only errCode 0 with a non-empty openid starts the Weixin login, using openid as uid and
        // unionid as the auth code; any other result is dropped without a message.
        wxResponseReceiver = new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback() {
            @Override
            public void onResult(int errCode, WeixinUserInfo data) {
                if (errCode == 0) {
                    if (data != null && !TextUtils.isEmpty(data.openid)) {
                        loginWithThirdParty(ThirdPartyType.Weixin, data.openid, data.unionid);
                    }
                }
            }
        });
    }

    /**
     * On gaining focus, all three underlines are reset to the plain style, then the focused
     * field's line is drawn selected. The phone view's inner EditText id is the one that arrives
     * here. Losing focus changes no line but still refreshes the clear buttons.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int dp1 = StringUtil.dip2px(activity, 1.0F);
                int dp2 = StringUtil.dip2px(activity, 2.0F);
                int stroke = ContextCompat.getColor(activity, R.color.color_divider1);
                int selectColor = ContextCompat.getColor(activity, R.color.color_a356ab);

                HotelStyleUtils.setLineStyle(phoneLine, false, dp1, dp2, stroke, selectColor);
                HotelStyleUtils.setLineStyle(passwordLine, false, dp1, dp2, stroke, selectColor);
                HotelStyleUtils.setLineStyle(authCodeLine, false, dp1, dp2, stroke, selectColor);

                // The SMS code field shares its underline with the password field, so both ids
                // select passwordLine.
                switch (v.getId()) {
                    case R.id.phone_code_view_et_phone: {
                        HotelStyleUtils.setLineStyle(phoneLine, true, dp1, dp2, stroke, selectColor);
                        break;
                    }
                    case R.id.txtPassword: {
                        HotelStyleUtils.setLineStyle(passwordLine, true, dp1, dp2, stroke, selectColor);
                        break;
                    }
                    case R.id.phoneAuthCodeET: {
                        HotelStyleUtils.setLineStyle(passwordLine, true, dp1, dp2, stroke, selectColor);
                        break;
                    }
                    case R.id.EditauthCode: {
                        HotelStyleUtils.setLineStyle(authCodeLine, true, dp1, dp2, stroke, selectColor);
                        break;
                    }
                }
            }
            updateClearButtons();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateClearButtons();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * At zero or below the button is enabled with the send label in the accent color; otherwise it
     * is disabled, grey, and shows the resend text with {seconds} replaced, e.g. 42 seconds left
     * fills in "42".
     */
    private void refreshSendButton() {
        if (countdownSeconds <= 0) {
            sendCodeText.setEnabled(true);
            sendCodeText.setText(LanguageUtils.getText("key.1.2", getStringByRes(R.string.ValidCode)));
            sendCodeText.setTextColor(ContextCompat.getColor(activity, R.color.color_763e82));
        } else {
            sendCodeText.setEnabled(false);
            sendCodeText.setText(LanguageUtils.getFormattedText("key.1.4", "{seconds}", String.valueOf(countdownSeconds), getStringByRes(R.string.str_resend_afterseconds)));
            sendCodeText.setTextColor(ContextCompat.getColor(activity, R.color.color_666666));
        }
    }

    private BackClickListener backClickListener;

    /**
     * The null checks let this run when no view has been created; the typed account and password
     * are kept as plain strings in the state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("TYPE", type);
        if (this.phoneView != null)
            outState.putString("ACCOUNT", this.phoneView.getText().toString());
        if (this.passwordEdit != null)
            outState.putString("PASSWORD", this.passwordEdit.getText().toString());
        outState.putBundle("BUNDLE", this.extraBundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the keyboard 100 ms later on the phone field when it is empty, otherwise on the
     * password field; the delay runs on a one-shot java.util.Timer thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        Timer timer = new Timer();
        if (TextUtils.isEmpty(phoneView.getText().toString())) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppUtils.showSoftInput(phoneView.getEditText(), activity);
                }
            }, 100);
        } else {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppUtils.showSoftInput(passwordEdit, activity);
                }
            }, 100);
        }

        // In SMS mode the countdown is recomputed from lastSendTime, so time spent away from the
        // page still counts toward the resend limit.
        if (phoneLoginMode) {
            startCountdown();
            refreshSendButton();
        }
        resumed = true;
    }

    //view 处于可编辑状态，恢复之前的session进行倒计时
    private void startCountdown() {
        // Derives remaining seconds from whole seconds elapsed since lastSendTime: if the limit
        // were 60 and the send was 25 s ago, countdownSeconds becomes 35. Elapsed times outside 0
        // to limit−1, including lastSendTime 0, leave it at 0. A tick is posted either way, and a
        // tick starting from 0 just drops to −1, re-enables the button and stops.
        countdownSeconds = 0;
        long now = System.currentTimeMillis();
        long duration = (now - lastSendTime) / 1000;
        if (duration >= 0 && duration < AppUtils.SMS_RESEND_SECONDS) {
            countdownSeconds = AppUtils.SMS_RESEND_SECONDS - (int) duration;
        }
        // countdownHandler is null after onDestroy.
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
        }

    }

    @Override
    public void onStop() {
        // Removes pending ticks (100 is countdownMessage) but leaves a delayed login-success
        // message in the queue.
        if (null != countdownHandler)
            countdownHandler.removeMessages(100);
        super.onStop();
        resumed = false;
    }

    //验证码登录方式
    private void requestLoginByCheckNo() {
        // Request 8 sends the trimmed phone, country code and trimmed SMS code; the answer is
        // handled by the generic login branch of onResponseSuccess.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phoneView.getText().toString().trim());
            json.put("mobilePlace", phoneView.getPhoneCode());
            json.put("checkNo", phoneAuthCodeEdit.getText().toString().trim());
            RequestInfo requestInfo = new RequestInfo(8, "/local/guest/LoginByMobileAndCheckNo/", json, new LoginResponseParser(), this);
            RequestSender.send(activity, requestInfo);
            Logger.debug("loginByMobileAndCheckno", "request sent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the phone is registered. The caller's request code picks the next step in
     * onResponseSuccess: 6 continues to sending an SMS, 9 continues to the SMS-code login, and any
     * result code other than 1 offers registration.
     */
    private void requestVerifyMobile(int requestCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("szMobile", phoneView.getText().toString().trim());
            json.put("mobilePlace", phoneView.getPhoneCode());
            RequestInfo requestInfo = new RequestInfo(requestCode, "/local/guest/VerifyMobile/", json, new ResponseResult(), this);
            RequestSender.send(activity, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Final validation before a login request. An empty account shows a hint that matches the
     * mode. SMS mode checks the code and sends request 8. Password mode requires a password and,
     * when the captcha row is visible, at least 4 trimmed captcha characters; it then goes through
     * GeeTest preprocessing (request 11) when enabled, or straight to the legacy endpoint.
     */
    private void submitLogin() {
        if (TextUtils.isEmpty(phoneView.getText())) {
            ToastUtil.show(activity, LanguageUtils.getText(phoneLoginMode ? "key.1.1" : "key.04.24", getString(phoneLoginMode ? R.string.login_phone_hint : R.string.login_usernam_hint)));
        } else {
            if (phoneLoginMode) {
                if (!isAuthCodeValid())
                    return;
                showLoadingDialog();
                requestLoginByCheckNo();
            } else {
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtil.show(activity, LanguageUtils.getText("key.04.25", getString(R.string.msg_143)));
                } else if (authCodeLayout.getVisibility() == View.VISIBLE && (StringUtil.isEmpty(authCodeEdit.getText()) || authCodeEdit.getText().toString().trim().length() < 4)) {
                    ToastUtil.show(activity, LanguageUtils.getText("04.26",
                                    getString(R.string.msg_144)));
                } else {
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                        // loginUrl lives in a field because requestLogin may run later, from the
                        // preprocess answer or the challenge callback, and reads it there.
                        loginUrl = "/client/login/login/";
                        requestGeeTestPreprocess(11, GeeTestSourceLogin);
                    } else {
                        loginUrl = "/local/guest/Login/";
                        requestLogin("", "", "");
                    }
                }
            }
        }
    }

    private String loginUrl = "/local/guest/Login/";

    /**
     * Request 1. The account goes under "guestNo" for the /local/guest/Login/ path and under
     * "account" for the other path; challenge, seccode and validate are empty strings when no
     * challenge was run, and the captcha is null when its field is missing.
     */
    private void requestLogin(String geetestChallenge, String geetestSeccode, String geetestValidate) {

        String account = phoneView.getText().toString().trim();
        String phoneCode = phoneView.getPhoneCode();
        String pass = passwordEdit.getText().toString().trim();
        String authCode = (authCodeEdit != null && authCodeEdit.getText() != null) ? authCodeEdit.getText()
                .toString().trim() : null;
        showLoadingDialog();
        try {
            RequestInfo requestInfo =
                    new RequestInfo(1, loginUrl,
                            new JSONObject().put(loginUrl == "/local/guest/Login/" ? "guestNo" : "account", account).put("mobilePlace", phoneCode)
                                    .put("pass", pass).put("captcha", authCode)
                                    .put("challenge", geetestChallenge).put("seccode", geetestSeccode).put("validate", geetestValidate),
                            new LoginResponseParser(), this);
            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new loading dialog on each call and stores it in dialog, the field every response
     * callback dismisses.
     */
    private void showLoadingDialog() {

        dialog = NetworkUtil.createLoadingDialog(getActivity(),
                getResources().getString(R.string.MSG_MYHTINNS_003));
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Taps in quick succession are dropped by isFastDoubleClick before any branch runs.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {


            // Tracked before the network check, so offline taps still count. A new Tencent
            // instance and listener are built on every tap; the result comes back through
            // onActivityResult, and on success the uid and auth code stored under slot 2 feed the
            // third-party login.
            case R.id.btnQQ://qq
            {
                Map<String, String> track = new HashMap<>();
                track.put("name", "QQ");
                TrackUtil.trackEvent(activity, pageNumStr + "004", "1", track);
                if (!NetworkUtil2.isNetworkAvailable(activity)) {
                    return;
                }
                if (!NetworkUtil2.isAppInstalled(getContext(), "com.tencent.mobileqq")) {
                    ToastUtil.show(activity, LanguageUtils.getText("key.1.133", getStringByRes(R.string.str_apk_noqq)));
                    return;
                }
                tencent = OAuthApiFactory.createTencent(activity);
                qqListener = new QqAuthListener(new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        loginWithThirdParty(ThirdPartyType.QQ, AuthHelper.getUid(activity, 2),
                                AuthHelper.getAuthCode(activity, 2));
                    }

                    @Override
                    public void onFailure() {
                    }
                }, activity);
                tencent.login(this, "all", qqListener);
                break;
            }
            // The handler and listener are created only on the first tap and reused; a successful
            // authorisation reads uid and code from slot 1.
            case R.id.btnWeibo: // sina wb
            {
                Map<String, String> track = new HashMap<>();
                track.put("name", "WeiBO");
                TrackUtil.trackEvent(activity, pageNumStr + "004", "2", track);
                if (!NetworkUtil2.isNetworkAvailable(activity))
                    return;

                if (!NetworkUtil2.isAppInstalled(getContext(), "com.sina.weibo")) {
                    ToastUtil.show(activity, LanguageUtils.getText("key.1.134", getStringByRes(R.string.str_apk_nosina)));
                    return;
                }
                AppUtils.prepareWeiboLogin(activity);
                if (ssoHandler == null) {
                    ssoHandler = OAuthApiFactory.createSsoHandler(activity);
                    weiboListener = new WeiboAuthListener(new AuthCallback() {
                        @Override
                        public void onSuccess() {
                            loginWithThirdParty(ThirdPartyType.Weibo, AuthHelper.getUid(activity, 1),
                                    AuthHelper.getAuthCode(activity, 1));
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, activity);

                }
                ssoHandler.authorize(weiboListener);
                break;
            }
            // Unlike QQ and Weibo, the network check runs before tracking. The answer does not
            // come back here: WXEntryActivity broadcasts it to wxResponseReceiver.
            case R.id.btnWeixin:// wechat
            {
                if (!NetworkUtil2.isNetworkAvailable(activity))
                    return;
                Map<String, String> track = new HashMap<>();
                track.put("name", "WX");
                TrackUtil.trackEvent(activity, pageNumStr + "004", "4", track);

                if (OAuthApiFactory.isWeixinInstalled(activity)) {
                    Intent wxIntent = new Intent(activity, WXEntryActivity.class);
                    wxIntent.putExtra("isRequest", true);
                    wxIntent.putExtra("pageNum", pageNumStr);
                    startActivity(wxIntent);
                } else {
                    ToastUtil.show(activity, LanguageUtils.getText("key.1.135", getStringByRes(R.string.str_446)));
                }

                break;
            }
            // Clears imhz_relogin and register_mobile first. In SMS mode the number must be valid
            // for its country code and the code at least 4 characters; a number not yet verified
            // goes through request 9, whose success calls submitLogin, so verification happens
            // once per number.
            case R.id.btnLogin: // login
                EventTracker.track(pageNum, "002", null);
                TrackUtil.trackClick(activity, pageNumStr + "005");
                PreferenceUtils.putString("imhz_relogin", "0");
                PreferenceUtils.putString("register_mobile", "");

                if (phoneLoginMode) {
                    if (!AppUtils.isValidMobile(phoneView.getText().toString(), phoneView.getPhoneCode())) {
                        ToastUtil.show(activity, LanguageUtils.getText("key.1.16", getString(R.string.str_442)));
                    } else {
                        if (!isAuthCodeValid())
                            return;
                        if (isPhoneChanged()) {
                            requestVerifyMobile(9);
                            return;
                        }
                        submitLogin();
                    }
                } else {
                    // Password mode leaves all checks to submitLogin.
                    submitLogin();
                }
                break;
            case R.id.loginQuickRegisterTV:
                goToRegister();
                break;
            case R.id.authCode:
                requestAuthCodeImage();
                break;
            case R.id.account_delete_btn:
                phoneView.setText(null);
                phoneView.getEditText().requestFocus();
                break;

            case R.id.password_delete_btn:
                passwordEdit.setText(null);
                passwordEdit.requestFocus();
                break;

            case R.id.authcode_delete_btn:
                authCodeEdit.setText(null);
                authCodeEdit.requestFocus();
                break;

            case R.id.btnForgetPassword: //找回密码
                // A configured ForgetPasswordUrl opens in a web view; otherwise the register
                // screen opens in modify-password mode with the typed number and country code, and
                // its result returns as request 198.
                TrackUtil.trackClick(activity, pageNumStr + "003");
                if (AppEntity.GetInstance() != null && !StringUtil.isEmpty(AppEntity.GetInstance().ForgetPasswordUrl)) {
                    UrlRouter.openWebView(getActivity(), MemberCenterWebViewActivity.defaultWebKind, AppEntity.GetInstance().ForgetPasswordUrl, "\u5fd8\u8bb0\u5bc6\u7801", pageNumStr);
                } else {
                    Intent forgetPwdIntent = new Intent(activity, RegisterFragmentActivity.class);
                    forgetPwdIntent.putExtra("loginMobile", phoneView.getText().toString());
                    forgetPwdIntent.putExtra("mobilePlace", phoneView.getPhoneCode());
                    forgetPwdIntent.putExtra("source", source);
                    forgetPwdIntent.putExtra("isModifyPwd", true);
                    startActivityForResult(forgetPwdIntent, 198);
                }
                break;
            // Needs a valid number for the chosen country code. Only SMS mode sends anything: an
            // unverified number first goes through request 6, a verified one goes to GeeTest
            // preprocessing (request 10) or straight to sendSmsCode.
            case R.id.phoneAuthCodeTV:
                EventTracker.track(pageNum, "001", null);
                if (!AppUtils.isValidMobile(phoneView.getText().toString(), phoneView.getPhoneCode())) {
                    ToastUtil.show(activity, LanguageUtils.getText("key.1.16", getString(R.string.str_442)));
                    return;
                }
                if (phoneLoginMode) {
                    if (isPhoneChanged()) {
                        requestVerifyMobile(6);
                    } else {
                        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                            requestGeeTestPreprocess(10, GeeTestSourceSms);
                        } else {
                            sendSmsCode(false, false);
                        }
                    }

                }
                break;
            case R.id.phoneAuthCodeDeleteIB:
                phoneAuthCodeEdit.setText(null);
                phoneAuthCodeEdit.requestFocus();
                break;

            case R.id.btnAlipay:// Alipay
                loginWithAlipay();
                break;

            case R.id.btnDynamicPassword: {
                // 动态密码
                if (phoneLoginMode) {
                    // The tracking id reflects the mode being left: "006" when leaving SMS mode,
                    // "002" when leaving password mode.
                    TrackUtil.trackClick(activity, pageNumStr + "006");
                } else {
                    TrackUtil.trackClick(activity, pageNumStr + "002");
                }
                // Typed values and the running countdown are kept across toggles; only visibility,
                // hints, input type and focus change.
                phoneLoginMode = !phoneLoginMode;
                updateLoginMode();
                break;
            }
        }
    }

    /**
     * Tracks the tap, checks the network and that the Alipay app is installed, then starts
     * authorisation with a Handler that reads the result map from msg.obj when what is 1. Status
     * "9000" with result code "200" counts as success for the toast; the returned auth code is
     * then sent as a third-party login with no uid in either case.
     */
    void loginWithAlipay() {
        Map<String, String> track = new HashMap<>();
        track.put("name", "Ali");
        TrackUtil.trackEvent(activity, pageNumStr + "004", "3", track);
        if (!NetworkUtil2.isNetworkAvailable(activity)) {
            return;
        }
        if (!NetworkUtil2.isAppInstalled(getContext(), "com.eg.android.AlipayGphone")) {
            ToastUtil.show(activity, LanguageUtils.getText("key.1.136", getStringByRes(R.string.str_apk_noalipay)));
            return;
        }
        AlipayAuthManager.auth(activity, 1, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    AlipayResult result = new AlipayResult((Map<String, String>) msg.obj, true);
                    String toastText;
                    if (TextUtils.equals(result.getResultStatus(), "9000") && TextUtils.equals(result.getResultCode(), "200")) {
                        toastText = LanguageUtils.getText("key.1.137", "授权成功");
                    } else {
                        toastText = LanguageUtils.getText("key.04.21", "授权失败");
                    }
                    ToastUtil.show(activity, toastText);
                    loginWithThirdParty(ThirdPartyType.Alipay, null, result.getAuthCode());
                }
            }
        });
    }

    /**
     * Prefills the trimmed number when not blank and always passes the country code, type and
     * every argument. source goes along only when it is "HotelDetail"; otherwise a separate click
     * "100001" is tracked. The result returns as request 234.
     */
    private void goToRegister() {
        TrackUtil.trackClick(activity, pageNumStr + "001");
        Intent registerIntent = new Intent(activity, RegisterFragmentActivity.class);

        if (!StringUtil.isBlank(phoneView.getText().toString().trim())) {
            registerIntent.putExtra("loginMobile", phoneView.getText().toString().trim());
        }
        registerIntent.putExtra("mobilePlace", phoneView.getPhoneCode());

        registerIntent.putExtra("type", type);

        if (getArguments() != null) {
            registerIntent.putExtras(getArguments());
        }

        if (!TextUtils.isEmpty(source) && source.equals("HotelDetail")) {
            registerIntent.putExtra("source", source);
        } else {
            TrackUtil.trackClick(getActivity(), "100001");
        }
        startActivityForResult(registerIntent, 234);
    }

    /**
     * 更新登录状态
     */
    private void updateLoginMode() {
        // SMS mode shows the code row, hides the password and captcha rows, and uses a phone
        // keyboard; resumed is set so countdown ticks redraw the send button.
        if (phoneLoginMode) {
            dynamicCodeLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);

            authCodeLayout.setVisibility(View.GONE);
            authCodeLine.setVisibility(View.GONE);
            dynamicPasswordButton.setText(LanguageUtils.getText("key.1.27", getStringByRes(R.string.login_pwd_pass)));
            phoneView.setHint(LanguageUtils.getText("key.1.1", getStringByRes(R.string.str_bind_phone_hint)));
            phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
            resumed = true;// 重新进入这个状态界面的时候需要进入到验证码请求的倒计时
            // An 11-character number counts as complete and focus jumps to the code field; a
            // 10-character one leaves focus where it is.
            if (phoneView.getText() != null && phoneView.getText().length() == 11) {
                phoneAuthCodeEdit.requestFocus();
            }
        } else {
            passwordLoginLayout.setVisibility(View.VISIBLE);
            dynamicCodeLayout.setVisibility(View.GONE);
            // Password mode reveals the captcha row only once an image has been received, as
            // recorded in authCodeVisible.
            if (authCodeVisible) {
                authCodeLayout.setVisibility(View.VISIBLE);
                authCodeLine.setVisibility(View.VISIBLE);
            }
            dynamicPasswordButton.setText(LanguageUtils.getText("key.1.43", getStringByRes(R.string.login_dynamic_pass)));
            phoneView.setHint(LanguageUtils.getText("key.04.24", getStringByRes(R.string.login_usernam_hint)));
            phoneView.setInputType(InputType.TYPE_CLASS_TEXT);
            // With an 11-character account, focus goes to the password unless a captcha is shown
            // and a password is already typed, in which case the captcha field gets it.
            if (phoneView.getText() != null && phoneView.getText().length() == 11) {
                if (!authCodeVisible || StringUtil.isEmpty(passwordEdit.getText())) {
                    passwordEdit.requestFocus();
                } else {
                    authCodeEdit.requestFocus();
                }
            }
        }

    }

    /**
     * Checks the SMS code field only, whatever the mode: fewer than 4 characters after trimming,
     * e.g. " 123 ", shows a toast and returns false.
     */
    public boolean isAuthCodeValid() {
        if (StringUtil.isEmpty(phoneAuthCodeEdit.getText()) || phoneAuthCodeEdit.getText().toString().trim().length() < 4) {
            ToastUtil.show(activity, LanguageUtils.getText("key.1.22", getStringByRes(R.string.str_708)));
            return false;
        }
        return true;
    }

    /**
     * True when the last send was more than 0 and less than twice the resend limit seconds ago; if
     * the limit were 60, a send 90 s ago gives true, 130 s gives false, and lastSendTime 0 gives
     * false. Seconds are truncated, so a send under a second ago gives 0 and counts as outside the
     * window.
     */
    private boolean isInSendCooldown() {
        long t = (System.currentTimeMillis() - lastSendTime) / 1000;
        return t > 0 && t < AppUtils.SMS_RESEND_SECONDS * 2;
    }

    /**
     * needConfirm true means the user already answered the dialog, which keeps the recursive call
     * from reopening it. For country code 86 within the cooldown window, the ConfirmDialog's first
     * button resends as a voice code, the second as SMS, and the third does nothing.
     */
    private void sendSmsCode(boolean needConfirm, boolean needVoiceCode) {

        if (!needConfirm && isInSendCooldown() && TextUtils.equals(phoneView.getPhoneCode(), "86")) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSmsCode(true, true);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    sendSmsCode(true, false);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            confirmDialog.show();
            return;
        }

        if (phoneLoginMode) phoneAuthCodeEdit.requestFocus();
        // Send time and countdown are set before the request so the button locks at once; a failed
        // request 7 resets both through resetCountdown.
        lastSendTime = System.currentTimeMillis();
        startCountdown();
        sendCodeText.setEnabled(false);
        try {
            JSONObject json = new JSONObject();
            json.put("checkType", "CheckNoLogin");
            json.put("mobileNo", phoneView.getText().toString().trim());
            json.put("mobilePlace", phoneView.getPhoneCode());
            // The voice flag is sent as the string "1" or "0".
            json.put("needVoiceCode", needVoiceCode ? "1" : "0");
            Logger.debug("tag", "-----------------------" + json.toString());
            RequestInfo info = new RequestInfo(7, "/local/guest/GetMobileCheckNo/", json, new ResponseResult(), this);
            RequestSender.send(activity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a number is not registered; the confirm button opens the register screen, while
     * the cancel button has no listener and only closes the dialog.
     */
    private void showGoRegisterDialog() {
        DialogBuilder.getInstance().createDialog(activity,
                null,
                null,
                LanguageUtils.getText("key.1.21", getString(R.string.str_438)),
                LanguageUtils.getText("key.1.23", getString(R.string.cancel)), null,
                LanguageUtils.getText("key.1.24", getString(R.string.str_440)),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        goToRegister();
                    }
                }).show();
    }

    //登录手机号是否跟上次校验过的手机号不一致
    private boolean isPhoneChanged() {
        // A null lastCheckedPhone counts as changed, so the first attempt is always verified; the
        // comparison uses the trimmed text.
        return lastCheckedPhone == null || !lastCheckedPhone.equals(phoneView.getText().toString().trim());
    }

    /**
     * Only captcha info (3) and mobile verification (6) get a loading dialog here; the other paths
     * show their own or none.
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (requestCode == 3 || requestCode == 6) {
            dialog =
                    NetworkUtil.createLoadingDialog(
                            activity);
            if ((null != dialog) && (!dialog.isShowing())) {
                dialog.show();
            }
        }
        return super.onBeforeRequest(requestCode);
    }


    /**
     * Number that last passed verification; null until one does, and reset to null when a number
     * turns out not to be registered.
     */
    private String lastCheckedPhone;

    /**
     * Drops pending ticks and posts one immediate tick: countdownSeconds goes from 0 to −1, the
     * button is re-enabled if the page is resumed in SMS mode, and no further tick follows.
     */
    private void resetCountdown() {
        lastSendTime = 0;
        countdownSeconds = 0;
        if (countdownHandler != null) {
            countdownHandler.removeMessages(countdownMessage);
            countdownHandler.sendEmptyMessage(countdownMessage);
        }
    }

    /**
     * Dismisses any loading dialog, then branches on the request code: 7 is the SMS send, 6 and 9
     * mobile verification, 248 the captcha image, 10 and 11 GeeTest preprocessing, 12 the GeeTest
     * SMS send, 3 captcha info, 5 is ignored, and everything else (1, 2, 8) is handled as a login
     * answer.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        // Only failure matters for request 7: the countdown is undone so the user can retry
        // immediately.
        if (requestCode == 7) {
            if (!result.isSuccess()) {
                //手机验证码发送失败，重置验证时间
                resetCountdown();
                ToastUtil.show(activity, result.getMessage());
            }
        } else if (result.isSuccess() && (requestCode == 6 || requestCode == 9)) {
            // Result code 1 means the number is registered; anything else clears lastCheckedPhone
            // and offers registration. An unsuccessful 6 or 9 answer skips this branch and ends in
            // the final else, which handles it like a failed login.
            if (result.getCode() != 1) {
                lastCheckedPhone = null;
                showGoRegisterDialog();
            } else {
                if (phoneLoginMode && requestCode == 9) {//手机验证码第二步
                    // Remembers the verified number so the next tap on the login button skips
                    // verification.
                    lastCheckedPhone = phoneView.getText().toString().trim();
                    submitLogin();
                } else {//手机验证码第一步
                    if (requestCode == 6) {
                        // Same remembering as for request 9, followed by the SMS send, through
                        // GeeTest when enabled.
                        lastCheckedPhone = phoneView.getText().toString().trim();
                        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                            requestGeeTestPreprocess(10, GeeTestSourceSms);
                        } else {
                            sendSmsCode(false, false);
                        }
                    }
                }
            }

        } else if (requestCode == 248) {// auth code img
            // The image is read from ImageCache under "authcode"; once present, the row becomes
            // eligible for password mode and is shown right away only when password mode is
            // active.
            if (ImageCache.getBitmap("authcode") != null) {
                authCodeVisible = true;
                if (!phoneLoginMode) {
                    authCodeLayout.setVisibility(View.VISIBLE);
                    authCodeLine.setVisibility(View.VISIBLE);
                }
                authCodeImage.setImageBitmap(ImageCache.getBitmap("authcode"));
            }
        } else if (requestCode == 10) {

            // A failed or malformed preprocess answer, or one that needs no challenge, sends SMS
            // request 12 with empty challenge values.
            if (result.isSuccess() && result.getData() != null && result.getData() instanceof GeeTestProcess) {
                GeeTestProcess geeTest = (GeeTestProcess) result.getData();
                if (geeTest.needGeeTest) {
                    initGeeTest(geeTest.getGtParams(), GeeTestSourceSms);
                } else {
                    requestMobileCheckNo("", "", "", GeeTestSourceSms, false);
                }
            } else {
                requestMobileCheckNo("", "", "", GeeTestSourceSms, false);
            }
        } else if (requestCode == 11) {
            // Same rule for the login: without a challenge, requestLogin runs with empty values
            // against the loginUrl chosen in submitLogin.
            if (result.isSuccess() && result.getData() != null && result.getData() instanceof GeeTestProcess) {
                GeeTestProcess geeTest = (GeeTestProcess) result.getData();
                if (geeTest.needGeeTest) {
                    initGeeTest(geeTest.getGtParams(), GeeTestSourceLogin);
                } else {
                    requestLogin("", "", "");
                }
            } else {
                requestLogin("", "", "");
            }
        } else if (requestCode == 12) {
            // Only a successful request 12 starts the countdown here, unlike sendSmsCode, which
            // starts it before sending; an unsuccessful answer shows the server message.
            if (result.isSuccess() && result.getData() != null && result.getData() instanceof GeeTestProcessResponse) {
                GeeTestProcessResponse geeTestResponse = (GeeTestProcessResponse) result.getData();
                if (geeTestResponse != null && geeTestResponse.success) {
                    lastSendTime = System.currentTimeMillis();
                    startCountdown();
                    sendCodeText.setEnabled(false);

                } else {
                    ToastUtil.show(getContext(), geeTestResponse.message);
                }
            } else if (!result.isSuccess()) {
                ToastUtil.show(getContext(), result.getMessage());
            }
        } else if (requestCode == 3) {
            // Code 0 means a captcha applies, so its image is fetched. Code 1 shows the server
            // message with a button that closes the page, dismissing or finishing according to
            // dismissAllowed. Any other code keeps the captcha row hidden.
            if (result.getCode() == 0) {
                requestAuthCodeImage();
            } else if (result.getCode() == 1) {
                DialogBuilder.createMessageDialog(activity, null, result.getMessage(), LanguageUtils.getText("key.1.132", "编辑个人资料"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dismissAllowed) {
                            dismiss();
                        } else {
                            activity.finish();
                        }
                    }
                }).show();
            } else {
                authCodeLayout.setVisibility(View.GONE);
                authCodeLine.setVisibility(View.GONE);
            }
        } else if (requestCode == 5) {
        } else {
            // Result code 0 is a completed login. On a successful answer, codes 40001 to 40003
            // open the third-party bind screen with the stored third-party credentials; any other
            // code only shows its message.
            if (result.isSuccess()) {// success
                PreferenceUtils.putBoolean("should_show_redbag_desc", false);
                if (result.getCode() == 0) {
                    DateUtil.setLoginFlag(false);

                    new SecurityCenterHelper(null, activity).setLocked(false);

                    ToastUtil.show(activity, LanguageUtils.getText("key.1.26", getString(R.string.str_437)));
                    if (countdownHandler != null) {
                        // Saving and finishing wait 2200 ms through message 101 so the success
                        // toast shows first; after onDestroy, with no handler left, they run at
                        // once.
                        countdownHandler.sendEmptyMessageDelayed(101, 2200);
                    } else {
                        saveDefaultAccount();
                    }
                } else {
                    if (result.getCode() == 40001
                            || result.getCode() == 40002
                            || result.getCode() == 40003) {
                        goToThirdPartyBind();
                        return true;
                    } else {
                        ToastUtil.show(activity, result.getMessage());
                    }
                }
            } else {// fail

                // A failure with the unknown error code refreshes the captcha image; every failure
                // shows the message and tells the callback with the current type.
                if (result.getCode() == unknownErrorCode) {
                    requestAuthCodeImage();
                }
                ToastUtil.show(activity, result.getMessage());
                if (callback != null) {
                    callback.onLoginFailed(type);
                }
            }
        }
        return super.onResponseSuccess(result, requestCode);
    }

    /**
     * Runs onLoginSuccess first, then stores the typed account and country code for pre-filling
     * next time and turns on AUTO_LOGIN.
     */
    private void saveDefaultAccount() {
        onLoginSuccess(type);
        PreferenceUtils.putString("DEFAULT_ACCOUNT", this.phoneView.getText().toString());
        PreferenceUtils.putString("DEFAULT_PHONE_CODE", this.phoneView.getPhoneCode());
        PreferenceUtils.putBoolean("AUTO_LOGIN", true);
    }

    @Override
    public boolean onResponseError(Throwable error, String msg, int requestCode) {
        // A failed SMS send undoes the countdown, as in onResponseSuccess, and shows the message
        // only when one exists.
        if (requestCode == 7) {
            //手机验证码发送失败，重置验证时间
            resetCountdown();
            if (!StringUtil.isEmpty(msg)) {
                ToastUtil.show(activity, msg);
            }
        }
        if ((null != dialog) && (dialog.isShowing()))
            dialog.dismiss();
        return super.onResponseError(error, msg, requestCode);
    }

    /**
     * Every finished request dismisses the loading dialog, so a dialog from showLoadingDialog
     * closes even when no response branch dismisses it.
     */
    @Override
    public boolean onFinishRequest(int requestCode) {
        if ((null != dialog) && (dialog.isShowing()))
            dialog.dismiss();
        return super.onFinishRequest(requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key is disabled globally, it is consumed here; other keys and the enabled
        // case go on to the superclass.
        if (AppUtils.isBackKeyDisabled()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // request auth code image
    private void requestAuthCodeImage() {
        // Request 248 asks for a login captcha image; onResponseSuccess reads it from ImageCache.
        try {
            RequestInfo requestInfo =
                    new RequestInfo(248, "/local/guest/GetImgCaptcha/", new JSONObject().put("type", "login"), new ResponseResult(), this);
            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 3 asks whether a captcha applies; it is sent once from onCreateView.
     */
    private void requestAuthCodeInfo() {
        try {
            RequestSender.send(activity, new RequestInfo(3, "/local/guest/GetImgCaptchaInfo/", new JSONObject().put("type", "Login"), new ResponseResult(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the sign-in type and the credentials saved by loginWithThirdParty to the bind screen;
     * its result returns as request 232 and maps to sign-in types 5 or 4.
     */
    private void goToThirdPartyBind() {
        Intent intent = new Intent(activity, ThirdPlatfromBindActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);

        bundle.putSerializable("auth_type", thirdPartyType);
        bundle.putString("uid", thirdPartyUid);
        bundle.putString("auth_Code", thirdPartyAuthCode);

        intent.putExtras(bundle);
        startActivityForResult(intent, 232);
    }

    /**
     * Last third-party credentials, kept because the login answer may ask for binding after the
     * request has been sent.
     */
    private ThirdPartyType thirdPartyType;

    private String thirdPartyUid;
    private String thirdPartyAuthCode;

    /**
     * Request 2. Stores the credentials first, shows a syncing dialog, resets the IM manager, and
     * sends uid, the enum name as type and the auth code.
     */
    private void loginWithThirdParty(ThirdPartyType type, String uid, String checkCode) {
        thirdPartyType = type;
        thirdPartyUid = uid;
        thirdPartyAuthCode = checkCode;

        dialog = NetworkUtil.createLoadingDialog(activity, (LanguageUtils.getText("key.1.138", "正在同步账户信息，请稍后..")));
        if (dialog != null) dialog.show();
        ImManager.getInstance().reset();
        try {
            RequestInfo info =
                    new RequestInfo(2, "/local/guest/LoginByThirdParty/",
                            new JSONObject().put("uid", uid).put("type", type.toString()).put("auth_Code", checkCode), new LoginResponseParser(), this);
            RequestSender.send(activity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindPushService(Activity activity) {
        // Called with a null intent from onLoginSuccess on every successful login.
        new PushManager(activity).bind((Intent) null);//绑定Push Service
    }

    @Override
    public void onDestroy() {
        // The handler is cleared and set to null first, so no tick or delayed login message runs
        // on a destroyed fragment; the null checks elsewhere depend on this.
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }

        super.onDestroy();
        // activity can be null here, so the unregister is guarded on it as well as on the
        // receiver.
        if (null != wxResponseReceiver && null != activity) {
            activity.unregisterReceiver(wxResponseReceiver);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Wrapped so an exception from geeTestCore cannot interrupt teardown.
        try {
            geeTestCore.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        geeTestCore.d();
    }

    /**
     * Used for results from other screens: the number is the sign-in type reported to the
     * callback.
     */
    public void onLoginResult(int requestCode) {
        onLoginSuccess(requestCode);
    }

    /**
     * Binds push, sets isLogin to "1", resets IM and broadcasts the two login intents; requestCode
     * is forwarded as the sign-in type to finishWithResult.
     */
    @Override
    public void onLoginSuccess(int requestCode) {
        bindPushService(activity);
        PreferenceUtils.putString("isLogin", "1");
        ImManager.getInstance().reset();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadCastIMlogin"));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadCastHzlogin"));

        // The first success outside type 103 clears IsFirstLoginSuccess unless first-login
        // handling is disabled; both branches then finish the same way.
        if (type != 103 && PreferenceUtils.getBoolean("IsFirstLoginSuccess", true) && !AppUtils.isFirstLoginDisabled()) {
            PreferenceUtils.putBoolean("IsFirstLoginSuccess", false);
            finishWithResult(null, requestCode);

        } else {
            finishWithResult(null, requestCode);
        }

    }

    /**
     * Dismisses only when dismissAllowed is set; the callback, when present, is preceded by
     * AppUtils.onLoginFinished. The type parameter hides the field of the same name.
     */
    private void finishWithResult(DialogInterface dialog, int type) {
        if (dialog != null)
            dialog.dismiss();
        if (dismissAllowed) {
            dismissAllowingStateLoss();
        }
        if (callback != null) {
            AppUtils.onLoginFinished();
            callback.onLoginSuccess(type);
        }
    }

    /**
     * Only closes the loading dialog; no failure is passed on from here.
     */
    @Override
    public void onLoginFailed(int type) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * QQ results are forwarded to Tencent whenever a QQ login was started. Request 234 comes from
     * registration (3 when already logged in, 2 when registered, plus the number and country code
     * copied back), 232 from binding (5 or 4), 198 from the forgot-password screen (4, 2, or a
     * changed password's number), and 233 from the dynamic-password flow (7).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        Logger.log("h5", "login  request code=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (null != tencent && null != qqListener)
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
        if (requestCode == 234) {
            // Missing data or extras mean the screen was left without a result; nothing happens.
            if (null == data || null == data.getExtras())
                return;
            if (data.getExtras().getBoolean("loginStatus")) {

                onLoginResult(3);
            }

            if (data.getExtras().getBoolean("RegisterStatus")) {

                onLoginResult(2);
            }
            String mobileNo = data.getExtras().getString("mobile");
            if (!StringUtil.isEmpty(mobileNo)) {
                phoneView.setText(mobileNo);
            }
            String mobilePlace = data.getExtras().getString("mobilePlace");
            if (!StringUtil.isEmpty(mobilePlace)) {
                phoneView.setPhoneCode(mobilePlace);
            }

        } else if (requestCode == 232) {
            // Both flags are checked independently, so a result carrying both reports two
            // successes.
            if (null == data || null == data.getExtras())
                return;
            if (data.getExtras().getBoolean("ThirdPlatLoginfromStatus")) {

                onLoginResult(5);
            }

            if (data.getExtras().getBoolean("ThirdPlatfromStatus")) {

                onLoginResult(4);
            }

        } else if (requestCode == 198) {
            Logger.log(
                    "wx",
                    ">>>requestCode == 198>>");
            if (null == data || null == data.getExtras())
                return;

            if (data.getExtras().getBoolean("ThirdPlatfromStatus")) {

                onLoginResult(4);
            }

            if (data.getExtras().getBoolean("RegisterStatus")) {

                onLoginResult(2);
            }

            if (data.getExtras().getBoolean("ChangePassword")) {
                String mobile = data.getExtras().getString("mobile");
                if (!StringUtil.isEmpty(mobile)) {
                    phoneView.setText(mobile);
                }
            }

        } else if (requestCode == 233) {
            if (null == data || null == data.getExtras())
                return;

            if (data.getExtras().getBoolean("dynamisPassword")) {

                onLoginResult(7);
            }
        }

    }

    /**
     * 根据内容和焦点显示或隐藏清除按钮
     */
    private void updateClearButtons() {
        // A clear button shows only while its field has text and focus. The captcha one is updated
        // only while its row is visible, so it keeps its last state otherwise.
        if (StringUtil.isEmpty(phoneView.getText()) || !phoneView.getEditText().hasFocus()) {
            accountDeleteButton.setVisibility(View.GONE);
        } else {
            accountDeleteButton.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isEmpty(passwordEdit.getText()) || !passwordEdit.hasFocus()) {
            passwordDeleteButton.setVisibility(View.GONE);
        } else {
            passwordDeleteButton.setVisibility(View.VISIBLE);
        }

        if (phoneLoginMode) {
            if (StringUtil.isEmpty(phoneAuthCodeEdit.getText()) || !phoneAuthCodeEdit.hasFocus()) {
                phoneAuthCodeDeleteButton.setVisibility(View.GONE);
            } else {
                phoneAuthCodeDeleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (authCodeLayout.getVisibility() == View.VISIBLE) {
                if (StringUtil.isEmpty(authCodeEdit.getText()) || !authCodeEdit.hasFocus()) {
                    authCodeDeleteButton.setVisibility(View.GONE);
                } else {
                    authCodeDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Source codes sent with the preprocess request and compared in the challenge callback to
     * decide which request to resume.
     */
    private final String GeeTestSourceSms = "2";           //短信验证
    private final String GeeTestSourceLogin = "3";           //登录
    private com.geetest.sdk.d geeTestCore;
    private com.geetest.sdk.b geeTestConfig;

    /**
     * Sends the source with the trimmed phone and country code; the answer is parsed into
     * GeeTestProcess and comes back under the caller's request code, 10 for SMS and 11 for login.
     */
    private void requestGeeTestPreprocess(int requestCode, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", source);
            jsonObject.put("mobile", phoneView.getText().toString().trim());
            jsonObject.put("mobilePlace", phoneView.getPhoneCode());
            RequestInfo info = new RequestInfo(requestCode, "/client/login/geeTestPreprocess/", jsonObject, new ResponseResult(), this, false);
            RequestSender.send(activity, info, GeeTestProcess.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh config for each challenge. The server parameters from the preprocess answer
     * are attached only when the callback a() fires, right before geeTestCore.a(). The callback e
     * receives a JSON result whose three geetest_ values then resume the SMS send or the login,
     * chosen by source.
     */
    private void initGeeTest(final JSONObject geeTestParams, final String source) {

        geeTestConfig = new com.geetest.sdk.b();
        geeTestConfig.c(1);
        geeTestConfig.b(false);
        geeTestConfig.a(false);
        geeTestConfig.a((String) null);
        geeTestConfig.a(10000);
        geeTestConfig.b(10000);
        geeTestConfig.a(new com.geetest.sdk.e() {

            @Override
            public void a(int i) {

            }

            @Override
            public void e(String result) {
                geeTestCore.e();
                final String challenge = HotelStyleUtils.getJsonValue(result, "geetest_challenge");
                final String seccode = HotelStyleUtils.getJsonValue(result, "geetest_seccode");
                final String validate = HotelStyleUtils.getJsonValue(result, "geetest_validate");

                switch (source) {
                    case GeeTestSourceSms:
                        // The SMS path repeats sendSmsCode's cooldown check for country code 86:
                        // the dialog offers a voice code, an SMS, or nothing.
                        if (isInSendCooldown() && TextUtils.equals(phoneView.getPhoneCode(), "86")) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(activity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestMobileCheckNo(challenge, seccode, validate, source, true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    requestMobileCheckNo(challenge, seccode, validate, source, false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            confirmDialog.show();
                        } else {
                            requestMobileCheckNo(challenge, seccode, validate, source, false);
                        }

                        break;
                    case GeeTestSourceLogin:
                        requestLogin(challenge, seccode, validate);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void c(String s) {

            }

            @Override
            public void b(String s) {

            }

            @Override
            public void a(String s) {

            }

            @Override
            public void a(com.geetest.sdk.c error) {

            }

            @Override
            public void d(String s) {

            }

            @Override
            public void a() {
                geeTestConfig.a(geeTestParams);
                geeTestCore.a();
            }
        });

        geeTestCore.a(geeTestConfig);
        geeTestCore.b();
    }

    /**
     * Request 12. A JSON failure is only logged; the request is still sent with whatever fields
     * were filled in.
     */
    private void requestMobileCheckNo(String challenge, String seccode, String validate, String source, boolean needVoice) {
        JSONObject json = new JSONObject();
        try {
            json.put("challenge", challenge);
            json.put("seccode", seccode);
            json.put("validate", validate);
            json.put("source", source);
            json.put("mobile", phoneView.getText().toString().trim());
            json.put("mobilePlace", phoneView.getPhoneCode());
            json.put("needVoiceCode", needVoice ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo requestInfo = new RequestInfo(12, "/client/login/getMobileCheckNo/", json, new ResponseResult(), this, false);
        RequestSender.send(activity, requestInfo, GeeTestProcessResponse.class);
    }

    private View scrollView;
    private View loginView;
    private LinearLayout authCodeLayout;
    private EditText authCodeEdit;
    private EditText phoneAuthCodeEdit;
    private View authCodeLine;
    private View phoneLine;
    private View passwordLine;
    private View passwordLoginLayout;
    private View dynamicCodeLayout;
    /**
     * Set once a captcha image arrives and never cleared in this class; decides whether password
     * mode shows the captcha row.
     */
    private boolean authCodeVisible = false;
    /**
     * True for SMS-code login, false for password login; read by onResume, countdown ticks,
     * validation and the clear buttons.
     */
    private boolean phoneLoginMode = true;
    private View thirdPartyBottomView;
    private TextView privacyAgreementText;

    /**
     * Null text becomes empty. The localized member-agreement and privacy phrases are located by
     * their first occurrence; each found phrase gets a link span and the accent color over exactly
     * its length, so a phrase at index 10 of length 6 covers 10 to 15. A phrase that is not found
     * gets no span, and a missing URL in AppEntity leaves an empty link.
     */
    public SpannableString buildAgreementText(String text) {
        if (null == text) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);

        String memberProtocolStr = LanguageUtils.getText("key.1.9", getStringByRes(R.string.almenex_member_protocol_login));
        int memberProtocolIndex = text.indexOf(memberProtocolStr);
        if (memberProtocolIndex > -1) {
            String memberProtocolLink = "";
            if (null != AppEntity.GetInstance() && null!= AppEntity.GetInstance().UserAgreementUrl) {
                memberProtocolLink = AppEntity.GetInstance().UserAgreementUrl;
            }
            spannable.setSpan(new MyUrlSpan(memberProtocolLink), memberProtocolIndex, memberProtocolIndex+memberProtocolStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_a356ab));
            spannable.setSpan(span, memberProtocolIndex, memberProtocolIndex+memberProtocolStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        String privacyPolicyStr = LanguageUtils.getText("key.1.10", getStringByRes(R.string.almenex_privacy_protocol));
        int privacyPolicyIndex = text.indexOf(privacyPolicyStr);
        if (privacyPolicyIndex> -1) {
            String privacyLink = "";
            if (null != AppEntity.GetInstance() && null!= AppEntity.GetInstance().PrivacyPolicyUrl) {
                privacyLink = AppEntity.GetInstance().PrivacyPolicyUrl;
            }
            spannable.setSpan(new MyUrlSpan(privacyLink), privacyPolicyIndex, privacyPolicyIndex+privacyPolicyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_a356ab));
            spannable.setSpan(span, privacyPolicyIndex, privacyPolicyIndex+privacyPolicyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Opens its URL through UrlRouter instead of URLSpan's default handling, and draws the link
     * without an underline.
     */
    @SuppressLint("ParcelCreator")
    private class MyUrlSpan extends URLSpan {
        String url;

        public MyUrlSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            UrlRouter.openUrl(activity, url);
            Logger.log("here","点击了！！！！！！！！！！！");
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Sets DialogFragment's private dismissed, shown-by-me and view-destroyed flags by reflection,
     * then adds the fragment and commits allowing state loss, so it can be shown after state has
     * been saved. Returns the commit id, or -1 when a class or field lookup fails, in which case
     * nothing is added.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int i = -1;
        try {
            Class<?> clazz = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissedField = clazz.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.setBoolean(this, false);

            Field mShownByMeField = clazz.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.setBoolean(this, true);

            Field mViewDestroyedField = clazz.getDeclaredField("mViewDestroyed");
            mViewDestroyedField.setAccessible(true);
            mViewDestroyedField.setBoolean(this, false);

            transaction.add(this, tag);
            i = transaction.commitAllowingStateLoss();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return i;
    }

}
