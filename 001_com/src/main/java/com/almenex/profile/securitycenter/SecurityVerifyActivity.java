/*
 * Gates return to the app behind a second check, either fingerprint or a drawn pattern, and
 * reports success to its caller as an OK result. On creation it chooses the mode from stored
 * preferences, and the user can switch modes or fall back to a full login through a bottom popup.
 * Every success path meets in onVerifySuccess, which clears the need-to-verify flag in DateUtil
 * and finishes. A failed-pattern counter is kept across attempts and blocks further pattern checks
 * once it reaches the limit. Pressing back offers to clear stored data and exit the whole app
 * rather than leave this screen.
 */
package com.almenex.profile.securitycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.DateUtil;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.htrip.model.HtripDataInfo;
import com.almenex.main.LoginActivity;
import com.almenex.main.MainActivity;
import com.almenex.profile.securitycenter.fingerprint.FingerprintVerifier;
import com.almenex.profile.securitycenter.guester.PatternView;

import java.util.List;

/**
 * 验证界面
 */
public class SecurityVerifyActivity extends AbstractBaseActivity {
    private static final String TAG = SecurityVerifyActivity.class.getSimpleName();
    /**
     * Kept so that showChangeMethodPopup has a root view to anchor the popup to the bottom of the
     * screen.
     */
    private View contentView;

    private TextView userPrefixTv;
    private TextView appNameTv;
    private TextView verifyDescTv;
    private TextView phoneNumTv;

    private View fingerprintView;
    private ImageView messageIv;
    private TextView modifyVerifyTv;
    private TextView modifyLoginMethodTv;

    private PatternView patternView;

    private FingerprintVerifier fingerprintVerifier;
    private MyPopupWindow changeMethodPopup;

    /**
     * Member id taken just before a login screen is launched; onActivityResult compares it with
     * the id after login to tell a re-login of the same user from a switch to another account.
     */
    private String loginUserId;

    /**
     * codes:
     * 0：指纹密码验证
     * 1：手势密码验证
     */
    private int verifyMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the reset in onDestroy, so the flag stays true for exactly as long as this
        // activity exists.
        DateUtil.setVerifyPageShowing(true);
        contentView = LayoutInflater.from(this).inflate(R.layout.act_security_verify, null);
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        userPrefixTv = (TextView) findViewById(R.id.cv_verify_fingerprint_userprefix_tv);
        appNameTv = (TextView) findViewById(R.id.cv_verify_fingerprint_appname_tv);
        verifyDescTv = (TextView) findViewById(R.id.cv_verify_fingerprint_verify_desc_tv);
        phoneNumTv = (TextView) findViewById(R.id.cv_verify_fingerprint_phonenum_tv_id);
        fingerprintView = findViewById(R.id.acv_security_verify_fingerprint_view_id);
        messageIv = (ImageView) findViewById(R.id.cv_verify_fingerprint_verify_message_iv_id);
        modifyVerifyTv = (TextView) findViewById(R.id.cv_verify_modify_verify_tv_id);
        modifyLoginMethodTv = (TextView) findViewById(R.id.cv_verify_modify_login_method_tv_id);
        patternView = (PatternView) findViewById(R.id.acv_security_verify_guester_lock_view_id);

        messageIv.setOnClickListener(clickListener);
        modifyVerifyTv.setOnClickListener(clickListener);
        modifyLoginMethodTv.setOnClickListener(clickListener);
        patternView.setOnPatternListener(createPatternListener());

        appNameTv.setText(LanguageUtils.getText("key.1.122", getString(R.string.app_name)));
        userPrefixTv.setText(LanguageUtils.getText("key.1.47", getString(R.string.str_user)));
        modifyVerifyTv.setText(LanguageUtils.getText("key.1.49", getString(R.string.str_298))); //其他验证方式
        modifyLoginMethodTv.setText(LanguageUtils.getText("key.1.50", getString(R.string.str_299)));

        showPhoneNumber();
        // The "other verification" link is shown only when at least one alternative is set up;
        // otherwise it keeps whatever visibility the layout gives it.
        if (PreferenceUtils.isFingerprintEnabled() || !StringUtil.isEmpty(PreferenceUtils.getGesturePassword())) {
            modifyVerifyTv.setVisibility(View.VISIBLE);
        }

        // Fingerprint takes priority when both are enabled, and the pattern view is the fallback
        // even when no gesture password is stored. The page code set here prefixes every tracking
        // id sent later, so it must be assigned before any tracking call.
        if (PreferenceUtils.isFingerprintEnabled()) {
            showFingerprintVerify();
            pageNumStr = "533";
        } else {
            showPatternVerify();
            pageNumStr = "534";
        }
        setTDPageInfo();
    }

    // ****************************************手势密码验证界面--start

    /**
     * 显示手势密码验证
     */
    private void showPatternVerify() {
        // verifyMode decides which buttons the change-method popup offers, so it must be updated
        // whenever the visible view is switched.
        verifyMode = 1;

        fingerprintView.setVisibility(View.GONE);
        patternView.setVisibility(View.VISIBLE);
    }

    // ****************************************手势密码验证界面--end

    // ****************************************指纹密码验证界面--start
    /**
     * 显示指纹验证界面
     */
    private void showFingerprintVerify() {
        verifyMode = 0;

        verifyDescTv.setText(LanguageUtils.getText("key.1.51", getString(R.string.str_fingerprintverify))); //指纹验证
        fingerprintView.setVisibility(View.VISIBLE);
        patternView.setVisibility(View.GONE);

        // Starting authentication here means switching to fingerprint mode, whether at startup or
        // from the popup, begins listening at once.
        startFingerprintVerify();
    }

    /**
     * 显示掩码后的手机号码
     */
    public void showPhoneNumber() {
        // Nothing is shown when there is no guest instance, and the text view keeps its layout
        // text.
        if (GuestInfo.GetInstance() != null) {
            phoneNumTv.setText(GuestInfo.GetInstance().getMaskMobileWithCode());
        }
    }

    /**
     * 开始指纹验证
     */
    private void startFingerprintVerify() {
        // The verifier and its listener are built once and reused, so later calls, such as a tap
        // on the fingerprint icon, only restart authentication. Each callback sends the page code
        // plus a suffix: 001 success, 002 failure, 003 error.
        if (fingerprintVerifier == null) {
            fingerprintVerifier = new FingerprintVerifier(context, new FingerprintVerifier.FingerprintListener() {
                @Override
                public void onAuthenticationError() {
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "003");
                }

                @Override
                public void onAuthenticationFailed() {
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "002");
                }

                @Override
                public void onAuthenticationSucceeded() {
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "001");
                    onVerifySuccess();
                }

                @Override
                public void onNoFingerprintEnrolled() {
                    // With no fingerprint enrolled, the user is sent to the system settings
                    // screen; this activity stays underneath.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        fingerprintVerifier.startAuthenticate();
    }
    // ****************************************指纹密码验证界面--end

    private static int maxFailCount = 5; //最大的次数
    /**
     * Static, so the count is shared by every instance and survives the activity being recreated
     * while the process lives; it is reset only in onVerifySuccess.
     */
    private static int failCount = 0; //失败次数
    /**
     * Clears the drawn pattern, and with it the Wrong display mode, once the delay set in
     * scheduleReset has passed.
     */
    private final Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @NonNull
    private PatternView.PatternListener createPatternListener() {
        return new PatternView.PatternListener() {
            @Override
            public void onPatternCellAdded(List<PatternView.PatternCell> patternCells) {
            }

            @Override
            public void onPatternDetected(List<PatternView.PatternCell> patternCells) {
                // Patterns of fewer than four cells are rejected with a tip before any comparison,
                // and they do not count as failures.
                if (StringUtil.isEmpty(patternCells) || patternCells.size() < 4) { //至少4个
                    showTipDialog(LanguageUtils.getText("key.1.129", getString(R.string.pl_recording_pattern_too_shrot)));
                    return;
                }

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < patternCells.size(); i++) {
                    PatternView.PatternCell cell = patternCells.get(i);
                    // Each cell becomes its 1-based index in a three-column grid, so row 1, column
                    // 2 gives 1*3+2+1 = 6. A pattern across the top row, left to right, encodes as
                    // "123", to be compared with the stored gesture password.
                    builder.append(cell.getRow() * 3 + cell.getColumn() + 1);
                }

                // The limit is checked before the comparison, so once five failures are reached
                // even a correct pattern is refused until success comes through fingerprint or
                // login.
                if (failCount >= maxFailCount) {
                    showTipDialog(LanguageUtils.getText("key.1.130", getString(R.string.pl_recording_guester_max_num))); //当前手势识别为最大的失败次数
                    scheduleReset();
                } else if (builder.toString().equals(PreferenceUtils.getGesturePassword())) {
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "001");/*验证成功*/
                    onVerifySuccess();
                } else {
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "002");/*验证失败*/
                    // Worked count: after the third wrong pattern failCount is 3 and the tip
                    // reports 5 - 3 = 2 tries left. The fifth wrong pattern shows the limit
                    // message instead.
                    failCount++;
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    scheduleReset();
                    if (failCount >= maxFailCount) {
                        showTipDialog(LanguageUtils.getText("key.1.130", getString(R.string.pl_recording_guester_max_num))); //当前手势识别为最大的失败次数
                    } else {
                        showTipDialog(LanguageUtils.getFormattedText("key.1.105", "{count}", maxFailCount - failCount, getString(R.string.pl_recording_guester_left_num)));
                    }
                }
            }

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {

            }
        };
    }

    /**
     * 手势提示弹出框
     *
     * @param content
     */
    private void showTipDialog(String content) {
        // A single-button tip dialog with no click handler attached.
        DialogBuilder.createTipDialog(this, null, content, LanguageUtils.getText("key.1.106", "知道了"), null).show();
    }

    /**
     * 手势密码删除显示未闭合连接短线的回调
     */
    private void removeResetCallback() {
        patternView.removeCallbacks(resetPatternRunnable);
    }

    /**
     * 手势密码延迟删除显示未闭合连接短线的回调
     */
    private void scheduleReset() {
        // Removing any pending clear first leaves at most one reset queued, so each new failure
        // restarts the two-second wait rather than adding a second clear.
        removeResetCallback();
        patternView.postDelayed(resetPatternRunnable, 2000);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_verify_fingerprint_verify_message_iv_id:
                    // 指纹信息解锁
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "004");
                    //验证指纹
                    startFingerprintVerify();
                    break;
                case R.id.cv_verify_modify_verify_tv_id:
                    // 其他方式验证
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "005");
                    //显示其他验证方式
                    showChangeMethodPopup();
                    break;
                case R.id.cv_verify_modify_login_method_tv_id:
                    // 切换其他登录方式
                    TrackUtil.trackClick(SecurityVerifyActivity.this.context, pageNumStr + "006");
                    //使用账号密码验证
                    loginUserId = AppUtils.getMemberId();
                    Intent loginIntent = new Intent(SecurityVerifyActivity.this, LoginActivity.class);
                    loginIntent.putExtra("loginType", 104);
                    startActivityForResult(loginIntent, 2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            DialogBuilder.getInstance().createConfirmDialog(context, null, null,
                    LanguageUtils.getText("key.1.131", getString(R.string.MSG_001)),
                    LanguageUtils.getText("key.1.23", "取消"), null,
                    LanguageUtils.getText("key.1.108", "确定"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stored data is cleared before the app exits. Cancel does nothing,
                            // and the user stays on this screen.
                            clearLoginState();
                            MyApplication.getInstance().exit();
                        }
                    }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backToMainPage(boolean needLogout) {
        Intent intent = new Intent();
        intent.setAction("changeHomePage");
        // needLogout travels to MainActivity as the isNewUser extra; FLAG_ACTIVITY_CLEAR_TOP
        // together with finish() means this screen is not left on the back stack.
        intent.putExtra("isNewUser", needLogout);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 验证成功后调用统一处理
     */
    private void onVerifySuccess() {
        // The shared failure counter is reset only here, so any successful method, including
        // login, lifts the pattern lockout.
        failCount = 0;
        DateUtil.setNeedVerify(false);
        Intent intent = new Intent();
        intent.putExtra("isVerifySuccess", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
                // Only an OK result that carries loginResult 1 counts; a cancelled or failed login
                // leaves the user on this screen.
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getIntExtra("loginResult", 0) == 1) {
                    // Same member as before the login means verification passed. A different
                    // member, or a null saved id, sends the user to the main page with needLogout
                    // true.
                    if (loginUserId != null && loginUserId.equals(AppUtils.getMemberId())) {
                        onVerifySuccess();
                    } else {
                        backToMainPage(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DateUtil.setVerifyPageShowing(false);
    }

    private Button patternBtn;
    private Button fingerprintBtn;
    private Button changePasswordBtn;
    private Button cancelBtn;

    /**
     * 显示其他验证方式弹出框选项
     */
    private void showChangeMethodPopup() {
        // The popup and its listeners are built on first use only; later calls just adjust which
        // buttons are visible and show it again.
        if (changeMethodPopup == null) {
            changeMethodPopup = new MyPopupWindow(this, R.layout.popup_win_change_verify_method);
            Button descBtn = (Button) changeMethodPopup.findViewById(R.id.change_verify_method_desc_tv_id);
            descBtn.setText(LanguageUtils.getText("key.1.49", getString(R.string.str_298))); //其他验证方式

            patternBtn = (Button) changeMethodPopup.findViewById(R.id.change_verify_method_guester_tv_id);
            patternBtn.setText(LanguageUtils.getText("key.1.123", "手势登录"));
            fingerprintBtn = (Button) changeMethodPopup.findViewById(R.id.change_verify_method_fingerprint_tv_id);
            fingerprintBtn.setText(LanguageUtils.getText("key.1.124", "指纹登录"));
            changePasswordBtn = (Button) changeMethodPopup.findViewById(R.id.change_verify_method_change_password_tv_id);
            changePasswordBtn.setText(LanguageUtils.getText("key.1.27", "密码登录"));

            cancelBtn = (Button) changeMethodPopup.findViewById(R.id.change_verify_method_cancle_tv_id);
            cancelBtn.setText(LanguageUtils.getText("key.1.23", "取消"));

            patternBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPatternVerify();
                    changeMethodPopup.dismiss();
                }
            });

            fingerprintBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFingerprintVerify();
                    changeMethodPopup.dismiss();
                }
            });

            changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //使用账号密码验证
                    loginUserId = AppUtils.getMemberId();
                    startActivityForResult(new Intent(SecurityVerifyActivity.this, LoginActivity.class), 1);
                    changeMethodPopup.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMethodPopup.dismiss();
                }
            });
        }

        // The isShowing check stops a second showAtLocation when the link is tapped while the
        // popup is already open.
        if (changeMethodPopup != null && !changeMethodPopup.isShowing()) {
            // In fingerprint mode the pattern option appears only when a gesture password is
            // stored; in pattern mode fingerprint appears only when it is enabled. Visibility
            // changes only under these conditions, so otherwise a button keeps its layout state or
            // the state from an earlier show.
            if (verifyMode == 0) {
                if (patternBtn != null && !StringUtil.isEmpty(PreferenceUtils.getGesturePassword())) {
                    patternBtn.setVisibility(View.VISIBLE);
                }

                if (fingerprintBtn != null) {
                    fingerprintBtn.setVisibility(View.GONE);
                }
            } else if (verifyMode == 1) {
                if (patternBtn != null) {
                    patternBtn.setVisibility(View.GONE);
                }
                if (fingerprintBtn != null && PreferenceUtils.isFingerprintEnabled()) {
                    fingerprintBtn.setVisibility(View.VISIBLE);
                }
            }

            changeMethodPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void clearLoginState() {
        // Clears the stored HtripDataInfo and OrderSummary and sets the named boolean preference
        // to true; called only from the exit confirmation in onKeyDown.
        PreferenceUtils.setHtripDataInfo((HtripDataInfo) null);
        PreferenceUtils.setOrderSummary((OrderSummary) null);
        PreferenceUtils.putBoolean("isNeesShowEarlyMorningDialog", true);
    }

}
