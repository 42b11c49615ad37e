/*
 * Runs a full-screen popup that takes the user through claiming a password red packet, in three
 * pages: phone entry, SMS code entry, and the opened packet with its amount. A ViewFlipper starts
 * with only the phone page, and the other pages are added when presenter results arrive. Clicks
 * send requests to RedPackagePresenter, and its results come back through the RedPackageView
 * callbacks. Those callbacks flip pages, start the SMS countdown, open a login dialog or close the
 * window. The SharedPrefs keys "redPackagePassword" and "isRedPackagePasswordValue" are cleared
 * once the packet is resolved or the number belongs to an existing app user.
 */
package com.almenex.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.SoftKeyboardStateHelper;
import com.almenex.home.HomeFragmentPresenter;
import com.almenex.home.RedPackagePresenter;
import com.almenex.home.model.AutoRegisterResult;
import com.almenex.home.entity.RedPacakgeInfo;
import com.almenex.hwallet.walletActivity.MyBanlanceOrPointActivity;
import com.almenex.hwallet.walletActivity.MyRedBagActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * <pre>
 *     desc   : 获取口令红包的弹框
 * </pre>
 */
public class RedPacakgePopupWindow extends PopupWindow implements RedPackagePresenter.RedPackageView {

    /**
     * Inner view with the root_view id, not the inflated layout itself; the soft keyboard listener
     * is attached to it.
     */
    private View rootView;
    private Context context;
    private RedPackagePresenter redPackagePresenter;
    /**
     * The three flipper pages, inflated on their own so they can be added to and removed from the
     * flipper at runtime.
     */
    private View editPhoneNumView, sendSMSView, openRedPackageView;
    private EditText phoneEt, verifyCodeEt;
    private TextView redPackagePriceFlagTv, sendSmsLeftTimeTv, openPackageTv, redPacekagePriceTv, smsViewOpenRedPackageTv,
            redRedPackageTv, resendSmsTv;
    private ImageView backgroudColorIv, editPhoneViewCloseIv, sendSmsViewCloseIv, openRedPackageCloseIv;
    private ViewFlipper viewFlipper;
    private View changePhoneNumView;
    private ScrollView rootViewScrollView;
    private HomeFragmentPresenter fmHomePresenter;
    /**
     * Used only to show the LoginFragment when the phone number has not used the app yet.
     */
    private FragmentManager fragmentManager;
    /**
     * The presenter gets this window as its view, so its results arrive through the on...
     * callbacks below.
     */
    public RedPacakgePopupWindow(Context context, HomeFragmentPresenter fmHomePresenter, FragmentManager fragmentManager, Dialog dialog) {
        super(context);
        this.fmHomePresenter = fmHomePresenter;
        this.fragmentManager = fragmentManager;
        redPackagePresenter = new RedPackagePresenter(context, this, dialog);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.red_pacakge_popup_window, null);
        findViews(context, view);
        this.setContentView(view);
        // Both dimensions are MATCH_PARENT, so the popup covers the whole screen behind the dimmed
        // background.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(false);
        // A PopupWindow must be focusable for its EditTexts to take soft keyboard input.
        this.setFocusable(true);
        new SoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.OnSoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Scrolls to the keyboard height converted by px2dip, minus 100. For example, if
                // the conversion gives 300, the scroll view moves to y = 200 so the inputs stay
                // above the keyboard.
                rootViewScrollView.smoothScrollTo(0, CommonUtil.px2dip(MyApplication.getInstance().getApplicationContext(), keyboardHeightInPx) - 100);
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });
    }

    /**
     * Finds views in the inflated layout, inflates the three pages and their controls, sizes the
     * flipper and background, then starts the entry animations.
     */
    private void findViews(Context context, View rootView) {
        rootViewScrollView = (ScrollView) rootView.findViewById(R.id.red_package_popup_window_scroll_view_id);
        this.rootView = rootView.findViewById(R.id.red_package_popup_window_root_view_id);
        /** 初始化viewflipper和3个view */
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.red_package_popup_window_view_flipper_id);
        editPhoneNumView = LayoutInflater.from(context).inflate(R.layout.red_package_edit_phone_num_popwin, null);
        sendSMSView = LayoutInflater.from(context).inflate(R.layout.red_package_send_sms_popwin, null);
        openRedPackageView = LayoutInflater.from(context).inflate(R.layout.red_package_get_money_popwin, null);
        /** 初始化第一个要编写手机的view，edittext控件 */
        editPhoneViewCloseIv = (ImageView) editPhoneNumView.findViewById(R.id.red_package_edit_phone_num_popwin_close_iv_id);
        phoneEt = (EditText) editPhoneNumView.findViewById(R.id.red_package_edit_phone_num_popwin_phone_num_et_id);
        openPackageTv = (TextView) editPhoneNumView.findViewById(R.id.red_package_edit_phone_num_popwin_open_tv_id);
        /** 初始化第2个输入验证码的view，edittext，button控件 */
        verifyCodeEt = (EditText) sendSMSView.findViewById(R.id.red_package_send_sms_popwin_verification_code_et_id);
        sendSmsLeftTimeTv = (TextView) sendSMSView.findViewById(R.id.red_package_send_sms_popwin_send_time_tv_id);
        smsViewOpenRedPackageTv = (TextView) sendSMSView.findViewById(R.id.red_package_send_sms_popwin_open_tv_id);
        changePhoneNumView = sendSMSView.findViewById(R.id.red_package_send_sms_popwin_change_phone_layout_id);
        sendSmsViewCloseIv = (ImageView) sendSMSView.findViewById(R.id.red_package_send_sms_popwin_close_iv_id);
        resendSmsTv = (TextView) sendSMSView.findViewById(R.id.red_package_send_sms_popwin_resend_sms_tv_id);
        /** 初始化第3个view */
        redPacekagePriceTv = (TextView) openRedPackageView.findViewById(R.id.red_package_popup_window_price_tv_id);
        redPackagePriceFlagTv = (TextView) openRedPackageView.findViewById(R.id.red_package_popup_window_price_flag_tv_id);
        redRedPackageTv = (TextView) openRedPackageView.findViewById(R.id.red_package_popup_window_red_tv_id);
        openRedPackageCloseIv = (ImageView) openRedPackageView.findViewById(R.id.red_package_popup_window_open_close_iv_id);
        /** 初始化背景具有动画的ImageView */
        backgroudColorIv = (ImageView) rootView.findViewById(R.id.red_package_popup_window_view_backiv_id);
        // The background fade-in starts here at construction, not when the window is shown.
        backgroudColorIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_alpha));
        /** 动态设置viewflipper和背景的宽高 */
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewFlipper.getLayoutParams();
        // The flipper and background both get screen width and screen height minus the status bar,
        // so the pages fill the visible area below it.
        params.width = CommonUtil2.getScreenWidth(context);
        params.height = CommonUtil2.getScreenHeight(context) - CommonUtil2.getStatusBarHeight();
        viewFlipper.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) backgroudColorIv.getLayoutParams();
        params1.width = CommonUtil2.getScreenWidth(context);
        params1.height = CommonUtil2.getScreenHeight(context) - CommonUtil2.getStatusBarHeight();
        backgroudColorIv.setLayoutParams(params1);
        /** 开启动画 */
        viewFlipper.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_allscale));
        // Only the phone page starts in the flipper; onVerifyPhoneNum and onGetUserRedEnvelope
        // append the others.
        viewFlipper.addView(editPhoneNumView);
        setClickListener();
    }

    /**
     * Every clickable view shares onClickListener, which dispatches on view id. Until the first
     * edit, both open buttons keep this listener even when their fields are empty.
     */
    private void setClickListener() {
        editPhoneViewCloseIv.setOnClickListener(onClickListener);
        openPackageTv.setOnClickListener(onClickListener);
        resendSmsTv.setOnClickListener(onClickListener);
        smsViewOpenRedPackageTv.setOnClickListener(onClickListener);
        changePhoneNumView.setOnClickListener(onClickListener);
        redRedPackageTv.setOnClickListener(onClickListener);
        sendSmsViewCloseIv.setOnClickListener(onClickListener);
        openRedPackageCloseIv.setOnClickListener(onClickListener);
        /** edittext添加输入改变监听事件 */
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setOpenRedPackageView(openPackageTv, s);
            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setOpenRedPackageView(smsViewOpenRedPackageTv, s);
            }
        });
    }

    /**
     * 设置领取红包按钮的效果
     */
    private void setOpenRedPackageView(TextView tv, Editable s) {
        // Trimming makes whitespace-only input count as empty. With no listener, the button
        // ignores taps until text is entered.
        if (CommonUtil.isEmpty(s.toString().trim())) {
            tv.setBackgroundResource(R.drawable.red_package_text_unenable_bg);
            tv.setTextColor(Color.WHITE);
            tv.setOnClickListener(null);
            // setBackgroundResource can apply the drawable's own padding, so the padding is reset
            // to zero after each background change.
            tv.setPadding(0, 0, 0, 0);
        } else {
            tv.setBackgroundResource(R.drawable.red_package_text_enable_bg);
            tv.setTextColor(Color.parseColor("#a43530"));
            // Restores the shared listener that the empty case removed.
            tv.setOnClickListener(onClickListener);
            tv.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 关闭时候执行动画
     */
    public void closePopupWinodw() {
        // If the window is not showing, nothing happens. Otherwise dismiss waits for the
        // background fade-out to finish, and the flipper's scale-out runs beside it.
        if (this != null && this.isShowing()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_alpha);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    RedPacakgePopupWindow.this.dismiss();
                }
            });
            backgroudColorIv.startAnimation(animation);
            viewFlipper.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_allscale));
        }
    }

    /**
     * 显示弹框
     */
    public void show(View anchor) {
        if (!(this instanceof PopupWindow)) {
            this.showAtLocation(anchor, 0, 0, 0);
        } else {
            // Since the class extends PopupWindow, the instanceof test holds and showing goes
            // through VdsAgent.showAtLocation with gravity 0 and offset 0,0.
            VdsAgent.showAtLocation((PopupWindow) this, anchor, 0, 0, 0);
        }
    }

    /**
     * 显示弹框，flag为1时重置为输入手机号的界面
     */
    public void show(View anchor, int flag) {
        // Flag 1 drops any SMS or result page and puts back only the phone page. Any other value
        // reshows the pages as they were left.
        switch (flag) {
            case 1:
                viewFlipper.removeAllViews();
                viewFlipper.addView(editPhoneNumView);
                break;
        }
        show(anchor);
    }

    /**
     * 校验手机号结果回调：1则检查用户是否使用过app，0则发送验证码并切换到输入验证码界面
     */
    @Override
    public void onVerifyPhoneNum(int result) {
        // Result 1 moves on to the used-app check. Result 0 starts the SMS step. Any other value
        // changes nothing.
        if (result == 1) {
            redPackagePresenter.CheckUserHaveUserdApp(phoneNumStr);
        } else if (result == 0) {
            // A fresh SMS step restarts the countdown schedule at 30 seconds, whatever retries
            // happened before.
            retryCount = 1;
            leftTimeSec = 30;
            redPackagePresenter.sendVerifyMobile(phoneNumStr);
            sendSmsLeftTimeTv.setText("已发送\n(" + leftTimeSec + "s)");
            // Pending ticks are removed first so that two countdown chains never run together.
            handler.removeMessages(MSG_WHAT_REFRESH_TIME);
            handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
            viewFlipper.addView(sendSMSView);
            viewFlipper.showNext();
        }
    }

    @Override
    public void onAutoRegister(AutoRegisterResult result) {
        // Only status 1 with a guest payload acts. The guest is cached as JSON and set as the
        // current instance before login reads its Mobile.
        if (result.getStatus() == 1) {
            GuestInfo guestInfo = result.getGuestInfo();
            if (guestInfo != null) {
                GuestInfo.SaveCache(JsonSerializer.toJson(guestInfo));
                GuestInfo.setInstance(guestInfo);
                // Login uses the password saved under "redPackagePassword" and this device's id.
                redPackagePresenter.login(GuestInfo.GetInstance().Mobile, SharedPrefs.getString("redPackagePassword", null), CommonUtil2.getDeviceId(context));
            }
        } else if(result.getStatus() == 0){
        }
    }

    @Override
    public void onGetUserRedEnvelope(RedPacakgeInfo redPacakgeInfo) {
        // Stored before the null check, so a null result also clears it, and the view-my-packet
        // button then does nothing.
        this.redPacakgeInfo = redPacakgeInfo;
        if (redPacakgeInfo == null) {
            closePopupWinodw();
        } else if (redPacakgeInfo.GainStatus == 1 || redPacakgeInfo.RedEnvelopeStatus == -1) {
            SharedPrefs.putString("redPackagePassword", null);
            SharedPrefs.putBoolean("isRedPackagePasswordValue", false);
        } else {
            if (redPacakgeInfo.IsPoint) {
                redPacekagePriceTv.setText("" + redPacakgeInfo.Point);
                redPackagePriceFlagTv.setText("积分");
                redRedPackageTv.setText("查看我的积分");
            } else {
                // RedEnvelop is divided by 100 and formatted to two decimals, so 1234 shows as
                // "12.34" with the 元 flag.
                float dd = (float) redPacakgeInfo.RedEnvelop / 100f;
                String result = String.format("%.2f", dd);
                redPacekagePriceTv.setText(result);
                redPackagePriceFlagTv.setText("元");
                redRedPackageTv.setText("查看我的红包");
            }
            //唤起打开红包界面
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_allscale));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_allscale));
            viewFlipper.addView(openRedPackageView);
            viewFlipper.showNext();
            /** 清除保存的口令红包数据 */
            SharedPrefs.putString("redPackagePassword", null);
            SharedPrefs.putBoolean("isRedPackagePasswordValue", false);
        }
    }

    @Override
    public void onCheckUserHavUsedApp(boolean isUsed) {
        // A number that has used the app closes the popup and discards the saved password without
        // claiming.
        if (isUsed) {
            closePopupWinodw();
            /** 清除保存的口令红包数据 */
            SharedPrefs.putString("redPackagePassword", null);
            SharedPrefs.putBoolean("isRedPackagePasswordValue", false);
        } else {
            // New users sign in through LoginFragment in mode 1; a failed login leaves the popup
            // as it is.
            LoginFragment loginFragment = LoginFragment.newInstance(1, new LoginResultListener() {
                @Override
                public void onLoginSuccess(int result) {
                    // Any result except 6 retries the packet login with the guest's Mobile, or ""
                    // when there is no guest, plus the saved password and device id.
                    if (result != 6) {
                        //登入成功
                        redPackagePresenter.login(GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().Mobile, SharedPrefs.getString("redPackagePassword", null), CommonUtil2.getDeviceId(context));
                    }
                }

                @Override
                public void onLoginFailed(int result) {
                }
            }, null, null);
            // Shown with a null tag through the fragment manager passed to the constructor.
            loginFragment.show(fragmentManager, null);
        }
    }

    /**
     * Trimmed phone number saved at the first step and reused for resend, SMS verification and the
     * used-app check.
     */
    private String phoneNumStr;
    private final static int MSG_WHAT_REFRESH_TIME = 1;
    /**
     * Seconds left in the current countdown, shown on the SMS page.
     */
    private int leftTimeSec = 30;
    /**
     * Last packet result; the view-my-packet button uses it to choose the points or red packet
     * screen.
     */
    private RedPacakgeInfo redPacakgeInfo;
    /** 重新发送短信的次数，每次倒计时为 retryCount * 30 秒 */
    private int retryCount = 1;

    /**
     * One listener for all buttons, dispatching on view id. The tracing enter and exit calls
     * bracket every click, including ids with no case.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.red_package_edit_phone_num_popwin_open_tv_id:
                    // A phone number that fails checkPhoneNumber sends no request and leaves
                    // phoneNumStr unchanged.
                    if (CommonUtil2.checkPhoneNumber(context, phoneEt.getText().toString())) {
                        phoneNumStr = phoneEt.getText().toString().trim();
                        redPackagePresenter.verifyMobile(phoneEt.getText().toString());
                    }
                    break;
                case R.id.red_package_send_sms_popwin_resend_sms_tv_id:
                    // leftTimeSec already holds retryCount * 30 from the last expiry, so a second
                    // send shows 60s and a third 90s.
                    redPackagePresenter.sendVerifyMobile(phoneNumStr);
                    sendSmsLeftTimeTv.setVisibility(View.VISIBLE);
                    resendSmsTv.setVisibility(View.GONE);
                    sendSmsLeftTimeTv.setText("已发送\n(" + leftTimeSec + "s)");
                    handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
                    break;
                case R.id.red_package_send_sms_popwin_open_tv_id:
                    redPackagePresenter.verifySmsCode(phoneNumStr, verifyCodeEt.getText().toString().trim());
                    break;
                case R.id.red_package_send_sms_popwin_change_phone_layout_id:
                    // Removing the SMS page leaves the phone page as the flipper's only child, so
                    // the user can edit the number.
                    viewFlipper.removeView(sendSMSView);
                    break;
                case R.id.red_package_edit_phone_num_popwin_close_iv_id:
                case R.id.red_package_popup_window_open_close_iv_id:
                case R.id.red_package_send_sms_popwin_close_iv_id:
                    closePopupWinodw();
                    break;
                case R.id.red_package_popup_window_red_tv_id:
                    // With no packet result, the tap does nothing and the window stays open.
                    if (redPacakgeInfo != null) {
                        if (redPacakgeInfo.IsPoint) {//跳到积分界面
                            Intent intent = new Intent(context, MyBanlanceOrPointActivity.class);
                            // Extra thisActivityType 1 opens MyBanlanceOrPointActivity in the mode
                            // that the points result uses.
                            intent.putExtra("thisActivityType", 1);
                            context.startActivity(intent);
                        } else {//跳到红包界面
                            Intent intent = new Intent(context, MyRedBagActivity.class);
                            context.startActivity(intent);
                        }
                        closePopupWinodw();
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    /**
     * A no-argument Handler binds to the looper of the constructing thread, which lets
     * handleMessage update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_REFRESH_TIME:
                    // Counting starts at 30: ticks show 29 down to 0, one per second. At -1
                    // retryCount goes from 1 to 2, leftTimeSec becomes 60, and the resend button
                    // replaces the countdown text.
                    leftTimeSec--;
                    if (leftTimeSec >= 0) {
                        sendSmsLeftTimeTv.setText("已发送\n(" + leftTimeSec + "s)");
                        handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
                    } else {
                        // The chain stops here because no new message is sent until resend is
                        // tapped.
                        retryCount++;
                        leftTimeSec = retryCount * 30;
                        resendSmsTv.setVisibility(View.VISIBLE);
                        sendSmsLeftTimeTv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

}
