/*
 * Drives the SMS step of account cancellation. When AppEntity enables GeeTest, pressing send first
 * asks SmsCodeRequester whether a GeeTest challenge is needed; otherwise it requests the code
 * directly. A needed challenge runs through the GeeTest SDK objects, and its challenge, seccode
 * and validate values are kept in fields so the confirm press can send them again with the typed
 * code. Requester callbacks then update the screen: a successful verify response starts a
 * 60-second resend countdown driven by a Handler, and onSmsSent clears login state, notifies other
 * screens and moves to the result page.
 */
package com.almenex.profile.accountlogout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.geetest.sdk.b;
import com.geetest.sdk.c;
import com.geetest.sdk.d;
import com.geetest.sdk.e;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.GeeTestProcess;
import com.pelvevik.biz.ResponsePaser.GeeTestProcessResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.profile.accountlogout.presenter.SmsCodeRequester;
import com.almenex.util.HotelStyleUtils;
import com.almenex.widget.ClearableEditTextWithIcon;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 账号注销-短信验证页面
 * 包含获取验证码和短信验证功能
 */
public class SmsVerifyActivity extends AbstractBaseActivity implements View.OnClickListener, SmsCodeRequester.SmsCodeCallback {
    private ClearableEditTextWithIcon codeInput;//验证码输入框
    private TextView tipText;//提示文案
    private TextView sendCodeText;//发送短信验证码按钮
    private Button confirmButton;//确认注销按钮

    private b geeTestConfig;//极验配置
    private d geeTestManager;//极验管理器
    private SmsCodeRequester smsRequester;//短信验证码请求器

    private String mobile;// 手机号码
    private String mobilePlace;// 手机号码国际区号
    /**
     * These stay null until the challenge callback fills them; until then the confirm step sends
     * empty strings in their place.
     */
    private String geeChallenge; //极验challenge
    private String geeSeccode; //极验seccode
    private String geeValidate; //极验validate

    private Handler handler;
    /**
     * A value of zero or below means no countdown is running, and startCountdown relies on this to
     * avoid starting a second chain of delayed tasks.
     */
    private int countdownSeconds; // 倒计时秒数

    /**
     * 重新发送验证码的倒计时任务
     */
    private Runnable countdownTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Trace: startCountdown sets 60 and shows "60s". One second later this run shows 59
            // and reposts itself, and the sixtieth run reaches 0, re-enables the text and stops
            // reposting.
            countdownSeconds--;
            if (countdownSeconds == 0) {
                // 倒计时结束
                sendCodeText.setEnabled(true);
                sendCodeText.setText(LanguageUtils.getString("key.39.4", "发送验证码"));
                sendCodeText.setTextColor(Color.parseColor("#763E82"));
            } else {
                // 继续倒计时
                sendCodeText.setText(LanguageUtils.getReplacedString("key.39.5", "{seconds}", String.valueOf(countdownSeconds), "{seconds}s后重新发送"));
                sendCodeText.setTextColor(Color.parseColor("#999999"));
                sendCodeText.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Page id used by the EventTracker calls in onClick, set before super.onCreate runs.
        this.pageNum = "1062";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_logout_verify);
        handler = new Handler();
        smsRequester = new SmsCodeRequester(context, this);
        geeTestManager = new d(context);
        // If no GuestInfo exists, mobile and mobilePlace stay null and later requests receive them
        // as null.
        if (GuestInfo.GetInstance() != null){
            mobile = Objects.requireNonNull(GuestInfo.GetInstance()).Mobile;
            mobilePlace = Objects.requireNonNull(GuestInfo.GetInstance()).mobilePlace;
        }
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        codeInput = findViewById(R.id.et_sms_code);
        tipText = findViewById(R.id.tv_tip);
        sendCodeText = findViewById(R.id.tv_send_code);
        confirmButton = findViewById(R.id.btn_apply_logout_confirm);
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(LanguageUtils.getString("key.39.1", "输入验证码"));
        sendCodeText.setText(LanguageUtils.getString("key.39.4", "发送验证码"));
        codeInput.setHint(LanguageUtils.getString("key.39.3", "请输入短信验证码"));
        confirmButton.setText(LanguageUtils.getString("key.39.6", "确认注销"));
        codeInput.setDeleteImage(R.drawable.icon_edit_delete);

        if (GuestInfo.GetInstance() != null){
            tipText.setText(LanguageUtils.getReplacedString("key.39.2", "{phonenumber}", Objects.requireNonNull(GuestInfo.GetInstance()).getMaskMobileWithCode(),
                        "短信验证码已发送至绑定手机{phonenumber}，请输入验证码以验证您的身份"));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                // 获取短信验证码
                EventTracker.trackEvent(pageNum, "001", null);
                // With GeeTest enabled the code is not sent yet: the answer arrives in
                // onGeeTestProcess, which decides whether the challenge must run first.
                if (AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable) {
                    smsRequester.requestGeeTestProcess(mobile, mobilePlace, "5");
                } else {
                    smsRequester.sendSmsCode(mobile, mobilePlace, "", "", "", "5");
                }
                break;
            case R.id.btn_apply_logout_confirm:
                // 提交短信验证码，确认注销
                EventTracker.trackEvent(pageNum, "002", null);
                // A blank or whitespace-only entry stops here with a toast, and nothing is sent.
                if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
                    ToastUtil.show(context, LanguageUtils.getString("key.39.3", "请输入短信验证码"));
                    return;
                }
                // Null GeeTest values, as when no challenge ran, become empty strings so the
                // request receives non-null text for all three.
                smsRequester.destroyAccount(codeInput.getText().toString().trim(), TextUtils.isEmpty(geeChallenge) ? "" : geeChallenge, TextUtils.isEmpty(geeSeccode) ? "" : geeSeccode, TextUtils.isEmpty(geeValidate) ? "" : geeValidate);
                break;
            default:
                break;
        }
    }

    /**
     * 验证码发送成功后更新提示并开始倒计时
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The tip is rewritten on each successful response, while the countdown restarts only
        // after the previous one has finished.
        if (GuestInfo.GetInstance() != null){
            tipText.setText(LanguageUtils.getReplacedString("key.39.2","{phonenumber}",
                    Objects.requireNonNull(GuestInfo.GetInstance()).getMaskMobileWithCode(),
                    "短信验证码已发送至绑定手机{phonenumber}，请输入验证码以验证您的身份"));
        }
        if (countdownSeconds <= 0) {
            countdownSeconds = 60;
            sendCodeText.setText(LanguageUtils.getReplacedString("key.39.5", "{seconds}",
                            String.valueOf(countdownSeconds), "{seconds}s后重新发送"));
            sendCodeText.setTextColor(Color.parseColor("#999999"));
            sendCodeText.setEnabled(false);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * 启动极验验证
     *
     * @param params 极验初始化参数
     */
    private void startGeeTest(final JSONObject params) {
        geeTestConfig = new b();
        geeTestConfig.c(1);
        geeTestConfig.b(false);
        geeTestConfig.a(false);
        geeTestConfig.a((String) null);
        geeTestConfig.a(10000);
        geeTestConfig.b(10000);
        geeTestConfig.a(new e() {
            @Override
            public void a(String message) {

            }

            @Override
            public void a() {
                // The initialization params from onGeeTestProcess are captured by this anonymous
                // class and handed over only when this callback fires.
                geeTestConfig.a(params);
                geeTestManager.a();
            }

            @Override
            public void e(String message) {
                // After calling e on the manager, this handler parses the three values out of the
                // JSON message, stores them for the confirm step and requests the SMS code with
                // them.
                geeTestManager.e();
                // 获取极验二次校验的验证信息
                geeChallenge = HotelStyleUtils.getJsonValue(message, "geetest_challenge");
                geeSeccode = HotelStyleUtils.getJsonValue(message, "geetest_seccode");
                geeValidate = HotelStyleUtils.getJsonValue(message, "geetest_validate");
                smsRequester.sendSmsCode(mobile, mobilePlace, geeChallenge, geeSeccode, geeValidate, "5");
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

            }

            @Override
            public void a(int duration) {

            }
        });
        // The callback is set on the config before the config reaches the manager and b is called.
        geeTestManager.a(geeTestConfig);
        geeTestManager.b();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Clearing every pending message stops both the countdown and the delayed jump posted
            // by onSmsSent once the page is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        // A failure in the manager's c call is printed and swallowed so teardown still completes.
        try {
            geeTestManager.c();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded to the manager's d method.
        geeTestManager.d();
    }

    @Override
    public void onSendFailed(int code, String message) {
        // The numeric code is not used; only the message is shown.
        ToastUtil.show(context, message);
    }

    @Override
    public void onSmsSent() {
        // 验证成功，退出登录，跳转到注销成功页面
        startActivity(new Intent(context, LogoutSuccessActivity.class));
        // The stored jpush_userid is cleared only when it holds a value.
        if (!StringUtil.isEmpty(PreferenceUtils.getString("jpush_userid", ""))) {
            PreferenceUtils.putString("jpush_userid", "");
        }
        HotelStyleUtils.clearLoginInfo();
        // The local broadcast and the EventBus post let other screens react; AccountLogoutActivity
        // finishes itself when it receives the "DestroyAccountSuccess" string.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadCastHzlogout"));
        EventBus.getDefault().post("DestroyAccountSuccess");
        // Waits 1500 ms before switching to main tab 4 and closing this page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotelStyleUtils.jumpToMainTab(4);
                finish();
            }
        }, 1500);
    }

    @Override
    public void onGeeTestProcess(GeeTestProcess process) {
        // needGeeTest chooses between running the challenge with the server's params and sending
        // the code straight away with empty verification values.
        if (process.needGeeTest) {
            startGeeTest(process.getGtParams());
        } else {
            // The direct send is skipped when no GuestInfo exists.
            if (GuestInfo.GetInstance() != null){
                smsRequester.sendSmsCode(mobile, mobilePlace, "", "", "", "5");
            }
        }
    }

    @Override
    public void onVerifyResponse(GeeTestProcessResponse response) {
        // A null response is dropped silently, and a failed one shows its message and leaves the
        // countdown untouched.
        if (response != null && response.success) {
            startCountdown();
        } else if (response != null) {
            ToastUtil.show(context, response.message);
        }
    }

    @Override
    public void onSmsFlowReset() {

    }
}
