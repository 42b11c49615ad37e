/*
 * Runs the verification-code step shared by registration, password recovery and third-party
 * registration or binding. It requests a code for the mobile number as soon as its view is built,
 * accepts the code typed by the user or filled in by a local broadcast, and then routes it
 * according to the mode. The mode comes from bindType, isPasswordFlow and verifyType, which pick
 * both the checkType sent with the code request and what the Next button does. Requests go through
 * RequestSender with this fragment as listener, and results return through the request callbacks
 * tagged with the REQUEST_* constants. A successful code request starts a one-second scheduled
 * task that posts ticks to countdownHandler, which updates the resend button while isActive is
 * true.
 */
package com.pelvevik.UI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DimenUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.EditNameFragment;
import com.pelvevik.UI.Order.EditOnlyModifyNameFragment;
import com.pelvevik.UI.Order.InputMemberInfoFragment;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.LoginResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MyIdentificationCardActivity;
import com.almenex.util.Logger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.CodeChoiceDialog;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册登录，第一步验证码的fragment
 * 
 */
public class RegisterCodeFragment extends BaseFragment implements View.OnClickListener, LoginCallback {
    // 异步请求相关配置参数
    private final int REGISTER_TYPE = 0;
    private final int THIRD_BIND_TYPE = 1;
    /** 请求类型 --获取验证码 */
    public final int REQUEST_SEND_CODE = 1;
    /** 请求类型 --验证短信验证码是否正确 */
    public final int REQUEST_VALIDATE_CODE = 2;
    /** 请求类型 --登录 */
    public final int REQUEST_LOGIN = 3;
    /** 修改姓名 **/
    private final int REQUEST_SAVE_NAME = 5;
    private ActionBar actionBar;
    public TextView phoneText;// 显示手机号
    public EditText codeInput;// 输入验证码
    public TextView nextButton;// 下一步按钮
    private TextView sendCodeButton; // 验证码通过短信发送到手机上

    public String mobileNumber;// 手机号码
    private String thirdPartyUid;// 第三方登录唯一标示
    public String mobilePlace;// 国际化手机区号
    protected int countdownSeconds;// 倒计时时间
    /**
     * Runs CountdownTask once per second. startCountdown replaces it, countdownHandler shuts it
     * down when the count reaches zero, and onDestroy stops it.
     */
    private ScheduledExecutorService countdownExecutor;
    private String thirdPartyAuthCode;// 第三方登录校验码码
    private OAuthApiFactory.ThirdPartyType thirdPartyType;
    public boolean isPasswordFlow = false;// 忘记密码页面进入还是注册登录页面进入
    private LoginCallback loginListener;// 登录成功返回结果回调
    private LocalBroadcastManager broadcastManager;// 本地广播管理器
    public int bindType = -1; // 0:注册， 1：第三方绑定
    /**
     *  判断Fragment是否存在
     */
    private boolean isActive = false;

    /**
     * 验证类型，1:证件, 2:修改姓名
     */
    private int verifyType = -1;
    /**
     *   自动填充短信验证码广播接收器
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        // Only the "sms_get_action" action is acted on, which is the one action registered in
        // registerSmsReceiver. Setting the text fires textWatcher, so a received code also enables
        // the Next button.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action_broadcast_receiver = intent.getAction();
            boolean receiverExist = action_broadcast_receiver != null && action_broadcast_receiver.equals("sms_get_action");
            if (receiverExist) {
                String sms_body = intent.getStringExtra("sms_body");
                Logger.d("code", "sms code received");
                // Records a preference flag whenever a code broadcast arrives, even if the body is
                // empty and the input is left unchanged.
                PreferenceUtils.putString("hava_sms_read_authority", "hava_sms_read_authority");
                if (!StringUtils.isEmpty(sms_body)) {
                    codeInput.setText(sms_body);
                }
            }
        }

    };

    /**
     * Copies the arguments straight into fields on the new instance. bindType 0 means third-party
     * registration, 1 means third-party binding, and a negative value falls back to the
     * isPasswordFlow choice.
     */
    public static RegisterCodeFragment newInstance(LoginCallback listener, String place, String number, String thirdId,
            String thirdCode, OAuthApiFactory.ThirdPartyType type, int bindType) {
        RegisterCodeFragment fragment = new RegisterCodeFragment();
        fragment.mobilePlace = place;
        fragment.mobileNumber = number;
        fragment.thirdPartyUid = thirdId;
        fragment.loginListener = listener;
        fragment.thirdPartyAuthCode = thirdCode;
        fragment.bindType = bindType;
        fragment.thirdPartyType = type;

        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackEvent(getActivity(), "100004");
    };

    /**
     * Order matters here: initViews must look up the views before setupInputs writes to phoneText
     * and codeInput. setupInputs also sends a code request, so a code is requested each time this
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.verification_code_layout, null);
        initViews();
        setupInputs();
        registerSmsReceiver();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the soft keyboard on every resume, not only the first one.
        showKeyboardDelayed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets countdownHandler update the UI again. The flag is cleared in onDestroy and
        // onDetach, and also when the fragment is hidden.
        isActive = true;
    }

    protected void initViews() {
        nextButton = (TextView) view.findViewById(R.id.btnNext);
        // 代码设置
        nextButton.setText(LanguageUtils.getString("key.1.91", "下一步"));
        nextButton.setOnClickListener(this);

        sendCodeButton = (TextView) view.findViewById(R.id.btnVcode);
        sendCodeButton.setOnClickListener(this);

        codeInput = (EditText) view.findViewById(R.id.tvVcode);
        phoneText = (TextView) view.findViewById(R.id.tvPhone);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        // The action bar's action always asks for a voice code (needVoiceCode "1"), without
        // offering the SMS or voice choice that btnVcode shows.
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCode(true);
            }
        });

        actionBar.setTitle(LanguageUtils.getString("key.1.117", getStringByRes(R.string.v_code)));
        // 验证码文本框
        codeInput.setHint(LanguageUtils.getString("key.1.94", "请输入您的验证码"));
        sendCodeButton.setText(LanguageUtils.getString("key.1.96", "发送验证码"));
    }

    /**
     * Sends an SMS (not voice) code request right away. It then shows the formatted number, or an
     * empty number if mobileNumber is empty, in the "code sent" text.
     */
    private void setupInputs() {
        // 获取短信验证码
        requestCode(false);

        String mobileText = StringUtil.isEmpty(mobileNumber) ? "" : HotelStyleUtils.formatPhone(mobileNumber, mobilePlace);
        // 显示手机号
        String codeSentText = LanguageUtils.format("key.1.97", "{phonenumber}", mobileText, "验证码已发送至{phonenumber}");
        phoneText.setText(codeSentText);

        // Attached after the initial text is set, so the Next button state changes only on later
        // edits.
        codeInput.addTextChangedListener(textWatcher);
        codeInput.requestFocus();
    }

    // 设置下一步按钮状态
    protected void setNextEnabled(boolean enabled) {
        // Calls setEnabled only when the state actually changes, so repeated keystrokes with the
        // same emptiness cause no redundant updates.
        if (enabled && !nextButton.isEnabled()) {
            nextButton.setEnabled(enabled);
        } else if (!enabled && nextButton.isEnabled()) {
            nextButton.setEnabled(enabled);
        }
    }

    // TextWatcher,监听输入框变化
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The trim means input made only of spaces still counts as empty and keeps Next disabled.
        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtil.isEmpty(s.toString().trim())) {
                setNextEnabled(false);
            } else {
                setNextEnabled(true);
            }
        }
    };

    // 请求短信验证码
    private void requestCode(boolean isVoiceCode) {
        // Resets the countdown before the request is sent. The countdown itself starts only when
        // handleResponse sees a successful REQUEST_SEND_CODE response, so a failed request leaves
        // the button as it was.
        countdownSeconds = AppUtils.SMS_RESEND_SECONDS; // 设置倒计时时间
        try {
            JSONObject body = new JSONObject();
            // Picks checkType in order: a verifyType of 0 or more gives "getcheckno"; otherwise
            // bindType 0 gives "register" and 1 gives "thirdbind"; otherwise isPasswordFlow picks
            // "getpassword" or "register". All three branches send the same mobileNo and
            // mobilePlace.
            if (verifyType < 0) {
                // Any non-negative bindType other than 0 is treated as a third-party bind, not
                // only the value 1.
                if (bindType >= 0) {
                    // 0注册，1 第三方绑定
                    body.put("checkType", bindType == 0 ? "register" : "thirdbind");
                    body.put("mobileNo", mobileNumber);
                    body.put("mobilePlace", mobilePlace);
                } else {
                    body.put("checkType", isPasswordFlow ? "getpassword" : "register");
                    body.put("mobileNo", mobileNumber);
                    body.put("mobilePlace", mobilePlace);
                }
            } else {
                body.put("checkType", "getcheckno");
                body.put("mobileNo", mobileNumber);
                body.put("mobilePlace", mobilePlace);
            }
            // 是否获取语音验证码 0.不获取语音验证码，1获取语音验证码
            body.put("needVoiceCode", isVoiceCode ? "1" : "0");
            Logger.d("tag", "-----------------------" + body.toString());
            // Tagged REQUEST_SEND_CODE so the response is routed to startCountdown. JSON or
            // sending exceptions are only printed, and no loading dialog or countdown follows.
            RequestSender.send(activity, new RequestInfo(REQUEST_SEND_CODE, "/local/guest/GetMobileCheckNo/", body,
                    new ResponseResult(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one shared loading dialog for code, validation and name-save requests, creating it
     * lazily on first use. REQUEST_LOGIN is left out because loginByThirdParty shows its own
     * dialog.
     */
    @Override
    public boolean onBeforeRequest(int requestType) {
        switch (requestType) {
            case REQUEST_SEND_CODE:
            case REQUEST_VALIDATE_CODE:
            case REQUEST_SAVE_NAME:
                if (dialog == null) {
                    dialog = NetworkUtil.createLoadingDialog(activity);
                    dialog.setCanceledOnTouchOutside(false);
                }
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                break;
            default:
                break;
        }
        return super.onBeforeRequest(requestType);
    }

    /**
     * 异步请求成功返回处理
     */
    private void handleResponse(ResponseResult result, int requestType) {
        // Runs only after onResponseSuccess has checked result.isSuccess(), so a failed result
        // reaches the user as a toast and never advances the flow.
        switch (requestType) {
            // 短信验证码获取成功，开启倒计时
            case REQUEST_SEND_CODE:
                startCountdown();
                break;
            // 验证通过，进入下一步注册流程
            case REQUEST_VALIDATE_CODE:
                goToNextStep();
                break;
            // 登录成功，保存相关信息
            case REQUEST_LOGIN:
                // The cast holds because the only REQUEST_LOGIN sender, loginByThirdParty, passes
                // a LoginResponseParser as the result object.
                LoginResponseParser loginResponseParser = (LoginResponseParser) result;
                loginResponseParser.saveLoginInfo();
                // 登录之后自动登录打开
                PreferenceUtils.putBoolean("AUTO_LOGIN", true);

                // 记住用户的区号和账号
                PreferenceUtils.putString("DEFAULT_PHONE_CODE", mobilePlace);
                PreferenceUtils.putString("DEFAULT_ACCOUNT", mobileNumber);
                // Reports login type 1 to the caller only after the login info, auto-login flag,
                // area code and account have been saved.
                if (loginListener != null) {
                    loginListener.onLoginSuccess(1);
                }
                break;
            default:
                break;
        }

    }

    // 验证通过，进入下一步流程
    private void goToNextStep() {
        // The password flow hands the trimmed code to the password-change screen. Otherwise
        // registration continues with member-info input, carrying the number, code and area code.
        if (isPasswordFlow) {
            // 忘记密码流程
            AppUtils.addFragment(getFragmentManager(), this,
                    ChangePwdFragmentV2.newInstance(mobileNumber, codeInput.getText().toString().trim()), android.R.id.content, "",
                    true);
        } else {
            //验证码通过后，走注册第二步流程
            AppUtils.addFragment(getFragmentManager(), this,
                    InputMemberInfoFragment.newInstance(mobileNumber, codeInput.getText().toString(), mobilePlace, null),
                    android.R.id.content, "", true);
        }
    }

    /**
     * Dismisses the dialog before dispatching, because handleResponse may push a new fragment on
     * top.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int netWorkType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result.isSuccess()) {
            handleResponse(result, netWorkType);
        } else {
            Logger.error("h3", "发送验证码页面：error " + result.getMessage());
            ToastUtil.show(activity, result.getMessage());
        }
        return super.onResponseSuccess(result, netWorkType);
    }

    @Override
    public boolean onResponseError(Throwable e, String bstatus, int netWorkType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Shows the server's status text only when it is non-blank. Otherwise the failure gets no
        // toast here.
        if (!StringUtil.isBlank(bstatus)) {
            ToastUtil.show(activity, bstatus);
        }
        return super.onResponseError(e, bstatus, netWorkType);
    }

    /**
     * Dismisses the dialog again at the end of every request, which also covers cases where
     * neither the success nor the error path closed it.
     */
    @Override
    public boolean onFinishRequest(int requestType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestType);
    }

    // 开启倒计时
    protected void startCountdown() {
        // Stops any countdown already running before starting a new one, so a resend never leaves
        // two tasks posting ticks.
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
        }
        // With an initial delay of 0 the first tick is posted at once. For example, if
        // SMS_RESEND_SECONDS were 60, the button would show 60 straight away, count down to 1, and
        // about a second later message 1 would restore it.
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        // 启动固定速率的周期任务： 每隔一秒更新一次
        countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
    }

    // 设置发送验证码状态（开始，停止计时）
    protected void setSendCodeState(boolean enabled, String text) {
        // Switches enabled state, background, text, colour and text size together. The try block
        // only prints any exception and does not rethrow, so a failed resource lookup cannot crash
        // a countdown tick.
        try {
            sendCodeButton.setEnabled(enabled);
            sendCodeButton.setBackgroundResource(enabled ? R.drawable.send_code_btn_enable_bg : R.drawable.phone_code_btn_bg);
            sendCodeButton.setText(text);
            sendCodeButton.setTextColor(enabled ? activity.getResources().getColor(R.color.send_code_txt_color)
                    : getResources().getColor(R.color.sending_code_txt_color));
            sendCodeButton.setTextSize(DimenUtil.scaleTextSize(12));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 校验验证码是否正确
    protected void validateSmsCode(String phone, String code, String mobilePlace) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("szMobile", phone);
            obj.put("checkNo", code);
            obj.put("mobilePlace", mobilePlace);
            // Tagged REQUEST_VALIDATE_CODE. On a successful result, handleResponse calls
            // goToNextStep.
            RequestSender.send(activity, new RequestInfo(REQUEST_VALIDATE_CODE, "/local/guest/ValidateSMSCheckNo/", obj,
                    new ResponseResult(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证输入
     * 
     * @return 输入是否有效
     */
    public boolean validateInput() {
        // Rejects input that is blank after trimming, then trimmed input shorter than 4
        // characters. For example, "12 " trims to "12", has length 2, and gets the "enter a
        // correct code" toast.
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            ToastUtil.show(activity, LanguageUtils.getString("key.1.94", "请输入您的验证码"));
            return false;
        } else if (codeInput.getText().toString().trim().length() < 4) {
            ToastUtil.show(activity, LanguageUtils.getString("key.1.92", "请输入正确的验证码"));
            return false;
        }
        return true;
    }

    /**
     * The code the user typed is sent as checkNo together with the third-party uid and auth code,
     * so this one request both checks the code and binds the accounts.
     */
    private void loginByThirdParty(OAuthApiFactory.ThirdPartyType type, String uid, String code, String checkNoCode) {
        // Replaces the shared dialog field with one that has its own message, so that later
        // onBeforeRequest calls reuse this instance.
        dialog = NetworkUtil.createLoadingDialog(activity, LanguageUtils.getString("key.1.138", "正在同步账户信息，请稍后.."));
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        try {
            JSONObject object = new JSONObject().
                    put("account", mobileNumber).
                    put("mobilePlace", mobilePlace).
                    put("uid", uid).
                    put("checkNo", checkNoCode).
                    put("type", type.toString()).
                    put("auth_Code", code);
            RequestSender.send(activity, new RequestInfo(REQUEST_LOGIN, "/local/guest/LoginByMobileAndThirdParty/", object,
                    new LoginResponseParser(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Next click does nothing until validateInput passes. btnVcode requests a new code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                TrackUtil.trackEvent(getActivity(), "100005");
                // bindType takes priority over verifyType. Third-party registration with bindType
                // 0 moves on with the unvalidated code; any other non-negative bindType validates
                // through the bind-login request.
                if (validateInput()) {
                    // 第三方注册或绑定
                    if (bindType >= 0) {
                        // 验证通过，有输入框验证码，再进入不同的页面
                        if (bindType == 0) {
                            // 如果是第三方注册
                            AppUtils.addFragment(getFragmentManager(), this,
                                    InputMemberInfoFragment.newThirdPartyInstance(mobileNumber, mobilePlace, codeInput.getText()
                                            .toString(), thirdPartyUid, thirdPartyAuthCode, thirdPartyType), android.R.id.content,
                                    "", true);
                        } else {
                            // 第三方绑定逻辑
                            loginByThirdParty(thirdPartyType, thirdPartyUid, thirdPartyAuthCode, codeInput.getText().toString().trim());
                        }

                    } else {
                        // Only verifyType 1 and 2 have actions. 1 opens the ID-card screen with
                        // the cached guest info and the code; 2 opens name editing. Any other
                        // positive value does nothing, and zero or negative values go to server
                        // validation.
                        if (verifyType > 0) {
                            if (verifyType == 1) {
                                // 验证证件
                                TrackUtil.trackEvent(activity, "100013");
                                Intent intent = new Intent(activity, MyIdentificationCardActivity.class);
                                intent.putExtra("guestInfo", GuestInfo.GetInstance());
                                intent.putExtra("validCode", codeInput.getText().toString().trim());
                                // The activity that hosts this fragment is finished right after
                                // the ID-card screen is started.
                                startActivityForResult(intent, 2);
                                activity.finish();
                            } else if (verifyType == 2) {
                                this.showModifyName(codeInput.getText().toString().trim());
                            }
                        } else {
                            // 请求接口，校验验证码是否正确
                            // 如果校验通过，在onResponseSuccess中处理
                            validateSmsCode(mobileNumber, codeInput.getText().toString().trim(), mobilePlace);
                        }
                    }
                }
                break;
            case R.id.btnVcode:
                // When voice codes are allowed, the user picks SMS or voice in a dialog. Otherwise
                // an SMS code is requested directly.
                if (LanguageUtils.canChooseVoiceCode()) {
                    new CodeChoiceDialog(new CodeChoiceDialog.CodeChoiceListener() {
                        @Override
                        public void onSmsChosen() {
                            requestCode(false);
                        }

                        @Override
                        public void onVoiceChosen() {
                            requestCode(true);
                        }
                    }).show(activity);

                } else {
                    requestCode(false);
                }
                break;
            default:
                break;
        }

    }

    // 弹出软键盘
    private void showKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Shows the keyboard on codeInput after a 500 ms delay, on a Timer thread instead of right
     * away in onResume.
     */
    private void showKeyboardDelayed() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard(codeInput);
            }
        }, 500);
    }

    /**
     * The LoginCallback entry point. It marks the user as logged in and closes any dialog. The
     * login-finished hook and the callback run only when a listener was given to newInstance.
     */
    @Override
    public void onLoginSuccess(int type) {
        try {
            PreferenceUtils.putString("isLogin", "1");
            if (dialog != null) {
                dialog.dismiss();
            }
            if (loginListener != null) {
                AppUtils.onLoginFinished();
                loginListener.onLoginSuccess(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isActive first so that any message handled during teardown is ignored. The SMS
     * receiver is unregistered here, matching its registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        isActive = false;
        // Message 0 is the countdown tick and 1 is the end of the countdown. Removing both drops
        // any updates still queued. The executor is stopped as well.
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
        }
        countdownHandler.removeMessages(0);
        countdownHandler.removeMessages(1);

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    };

    /**
     * Stops UI updates and drops queued ticks but leaves the executor running. While isActive is
     * false, ticks are dropped without decrementing countdownSeconds.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        isActive = false;
        countdownHandler.removeMessages(0);
        countdownHandler.removeMessages(1);
    }

    /**
     * While hidden, ticks are ignored and not counted, so the remaining seconds stay the same.
     * Showing the fragment again resumes the count from where it stopped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isActive = false;
            countdownHandler.removeMessages(0);
            countdownHandler.removeMessages(1);
        } else {
            isActive = true;
        }
    }

    /**
     * 注册短信广播接收器
     */
    private void registerSmsReceiver() {
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app with
        // "sms_get_action" reach smsReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sms_get_action");
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * Opens the name-only editor with the verified code. On save, the callback writes the first
     * name into the cached GuestInfo, stores it as JSON and finishes the host activity.
     */
    private void showModifyName(String code) {

        EditNameFragment.NameSaveCallback nameSaveCallback = new EditNameFragment.NameSaveCallback() {

            @Override
            public void onNameSaved(String firstname, String lastname) {
                if (GuestInfo.GetInstance() != null) {
                    GuestInfo.GetInstance().Name = firstname;
                }
                // Saves the cache even when GetInstance() returned null, in which case the JSON of
                // a null guest is written.
                GuestInfo.SaveCache(JsonUtil.toJson(GuestInfo.GetInstance()));
                //返回上一步
                if(activity != null){
                    activity.finish();
                }
            }
        };

        EditOnlyModifyNameFragment fragment = EditOnlyModifyNameFragment.newInstance(1, nameSaveCallback, GuestInfo.GetInstance(),
                code);
        AppUtils.addFragment(getFragmentManager(), this, fragment, android.R.id.content, "", true);
    }    
    /**
     * Does nothing on login failure.
     */
    @Override
    public void onLoginFailed(int step) {

    }
    /**
     * 倒计时任务线程
     * 
     */
    private class CountdownTask implements Runnable {
        /**
         * Runs on the executor thread and touches no views. It only reads countdownSeconds and
         * posts message 0 or 1 to countdownHandler, which does the UI work and the decrement.
         */
        @Override
        public void run() {
            // The check uses <= 0, so once the count reaches zero every later run posts message 1
            // until the handler shuts the executor down.
            if (countdownSeconds <= 0) {
                // 倒计时结束，发送通知
                countdownHandler.sendEmptyMessage(1);
            } else {
                // 倒计时仍在进行，发送通知
                countdownHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 倒计时线程Handler
     */
    private Handler countdownHandler = new Handler() {
        // Processes ticks on the looper of the thread that created the fragment. The early return
        // while inactive also skips the decrement and the shutdown for message 1.
        public void handleMessage(Message msg) {
            // 判断是否存在
            if (!isActive) {
                return;
            }
            switch (msg.what) {
                // Shows the current value and then decrements it, so the button counts from
                // SMS_RESEND_SECONDS down to 1, never 0, before message 1 restores it.
                case 0: // 倒计时尚未结束，更新ui
                    setSendCodeState(false,
                            LanguageUtils.format("key.1.95", "{seconds}", countdownSeconds, getStringByRes(R.string.str_resend_afterseconds)));
                    countdownSeconds--;
                    break;
                case 1: // 倒计时结束
                    // 恢复到没有倒计时的状态
                    setSendCodeState(true, LanguageUtils.getString("key.1.96", "发送验证码"));
                    // Stops the periodic task. If it were not shut down, message 1 would be posted
                    // every second forever. startCountdown has already stopped any earlier one.
                    countdownExecutor.shutdown(); // 结束线程
                    break;
                default:
                    break;
            }
        }
    };

}
