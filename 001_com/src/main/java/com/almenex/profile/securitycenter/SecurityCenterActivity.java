/*
 * Privacy settings screen with two switches, one for fingerprint unlock and one for a gesture
 * password. The fingerprint row appears only on API 23 and later when hardware is detected.
 * Turning it on runs FingerprintVerifier authentication, and turning it off clears the preference
 * flag. Turning the gesture switch on, or tapping the modify row, opens SetGuesterLockActivity
 * with request code 1 or 2. The returned password is sent through
 * SecurityCenterHelper.setGuesterLock("1", password) and is saved locally only when the helper
 * reports success and the switch is still on. guesterPasswordReset tells a modification from a
 * first setup, so a failure rolls the switch back only after a first setup.
 */
package com.almenex.profile.securitycenter;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.widget.SwitchButton;
import com.almenex.util.Logger;
import com.almenex.common.DateUtil;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.profile.securitycenter.fingerprint.FingerprintVerifier;
import com.almenex.profile.securitycenter.guester.SetGuesterLockActivity;
import com.almenex.profile.securitycenter.model.SecuritySwitchInfo;

/**
 * 隐私模式
 */
public class SecurityCenterActivity extends NeedVerifyBaseActivity {

    private final String TAG = SecurityCenterActivity.class.getSimpleName();

    private SwitchButton fingerprintSwitch;
    private SwitchButton guesterSwitch;

    private FingerprintVerifier fingerprintHelper;
    private SecurityCenterHelper guesterLockHelper;
    /**
     * Holds the password between onActivityResult and the helper callback, which saves this field,
     * so it must be set before setGuesterLock is called.
     */
    private String guesterPassword;
    private View modifyGuesterView;
    private ActionBar titleBar;
    private TextView fingerprintStatusView;
    private TextView gestureStatusView;
    private TextView modifyGestureView;
    private TextView gestureVerifyView;
    private View dividerView;
    private View fingerprintLayout;

    /**
     * 是否是重置手势密码
     */
    private boolean guesterPasswordReset = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Prefix for the tracking codes built below, for example "531" + "009" gives "531009".
        pageNumStr = "531";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_security_center);
        fingerprintSwitch = (SwitchButton) findViewById(R.id.act_security_center_fingerprint_sb_id);
        guesterSwitch = (SwitchButton) findViewById(R.id.act_security_center_guester_sb_id);
        dividerView = findViewById(R.id.act_security_center_divider_id);
        fingerprintLayout = findViewById(R.id.act_security_center_fingerprint_layout_id);
        modifyGuesterView = findViewById(R.id.act_security_center_modify_guester_password_view_id);

        fingerprintStatusView = (TextView) findViewById(R.id.tv_finger);
        gestureStatusView = (TextView) findViewById(R.id.tv_gesture);
        titleBar = (ActionBar) findViewById(R.id.actionBar);
        modifyGestureView = (TextView) findViewById(R.id.tv_modify_gesture);
        gestureVerifyView = (TextView) findViewById(R.id.tv_gesture_need_verify);

        if (titleBar != null) {
            titleBar.setTitle(LanguageUtils.getString("key.13.28", "隐私模式"));
        }

        // FingerprintManager and getSystemService(Class) exist only from API 23, so older devices
        // never see the fingerprint row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getSystemService(FingerprintManager.class) != null
                    && context.getSystemService(FingerprintManager.class).isHardwareDetected()) {
                // 显示指纹解锁界面
                fingerprintLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                fingerprintSwitch.setChecked(PreferenceUtils.isFingerprintEnabled());
                // The listener is attached after the initial setChecked, so restoring the saved
                // state does not run the toggle logic; the gesture switch below follows the same
                // order.
                fingerprintSwitch.setOnCheckedChangeListener(checkedChangeListener);
            }
        }

        // The switch and the modify row reflect whether a gesture password is currently saved.
        if (StringUtil.isEmpty(PreferenceUtils.getGesturePassword())) {
            modifyGuesterView.setVisibility(View.GONE);
            guesterSwitch.setChecked(false);
        } else {
            modifyGuesterView.setVisibility(View.VISIBLE);
            guesterSwitch.setChecked(true);
        }
        guesterSwitch.setOnCheckedChangeListener(checkedChangeListener);
        modifyGuesterView.setOnClickListener(modifyGuesterClickListener);
        guesterPasswordReset = false;

        fingerprintStatusView.setText(LanguageUtils.getString("key.34.2", "指纹解锁"));
        gestureStatusView.setText(LanguageUtils.getString("key.34.6", "手势密码"));
        modifyGestureView.setText(LanguageUtils.getString("key.34.7", "修改手势密码"));
        gestureVerifyView.setText(LanguageUtils.getString("key.34.8", "开启后，进入关键页面需要验证身份"));


    }

    View.OnClickListener modifyGuesterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.act_security_center_modify_guester_password_view_id) { // 修改手势密码点击
                TrackUtil.track(context, pageNumStr + "009");
                Intent i = new Intent(SecurityCenterActivity.this, SetGuesterLockActivity.class);
                // Request code 2 marks a modification; its result is handled in case 2 of
                // onActivityResult.
                startActivityForResult(i, 2);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running authentication when the screen leaves the foreground; the verifier is
        // kept and reused next time.
        if (fingerprintHelper != null) {
            fingerprintHelper.stop();
        }
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.act_security_center_fingerprint_sb_id:
                    if (isChecked) {
                        TrackUtil.track(context, pageNumStr + "003");
                        // The verifier is created once. On cancel or error it unchecks the switch,
                        // which runs this listener again with isChecked false and clears the
                        // fingerprint flag.
                        if (fingerprintHelper == null) {
                            fingerprintHelper = new FingerprintVerifier(context, new FingerprintVerifier.VerifyCallback() {
                                @Override
                                public void onCancel() {
                                    fingerprintSwitch.setChecked(false);
                                }

                                @Override
                                public void onError() {
                                    fingerprintSwitch.setChecked(false);
                                }

                                @Override
                                public void onSuccess() {
                                    TrackUtil.track(context, "我-设置-隐私模式-开手势-成功");
                                    ToastUtil.show(context.getApplicationContext(), LanguageUtils.getString("key.34.5", "指纹解锁设置成功"));
                                }

                                @Override
                                public void onOpenSettings() {
                                    // 跳转到系统设置
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    SecurityCenterActivity.this.startActivity(intent);
                                }
                            });
                        }
                        fingerprintHelper.setPageNum(pageNumStr);
                        fingerprintHelper.startAuthenticate();
                    } else {
                        PreferenceUtils.setFingerprintEnabled(false);
                    }
                    break;
                case R.id.act_security_center_guester_sb_id:
                    if (isChecked) {
                        TrackUtil.track(context, pageNumStr + "006");
                        Intent i = new Intent(SecurityCenterActivity.this, SetGuesterLockActivity.class);
                        // Request code 1 marks a first setup, handled in case 1 of
                        // onActivityResult.
                        startActivityForResult(i, 1);
                    } else {
                        // Clears the local password first, then sends "0" with no password. If
                        // that succeeds while the switch is off, the callback clears it again.
                        PreferenceUtils.setGuesterPassword(null);
                        if (guesterLockHelper == null) {
                            // The helper is created on first need, here or in onActivityResult,
                            // and then shared.
                            guesterLockHelper = new SecurityCenterHelper(createGuesterCallback(), SecurityCenterActivity.this);
                        }
                        guesterLockHelper.setGuesterLock("0", null);
                        modifyGuesterView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // Any outcome other than a non-empty returned password, such as a cancel, clears
                // the password and unchecks the switch. Unchecking runs the listener's off branch,
                // which also sends "0" to the helper.
                if (resultCode == RESULT_OK && data != null && !StringUtil.isEmpty(data.getStringExtra("guesterPassword"))) {
                    guesterPassword = data.getStringExtra("guesterPassword");

                    if (guesterLockHelper == null) {
                        guesterLockHelper = new SecurityCenterHelper(createGuesterCallback(), this);
                    }
                    TrackUtil.track(context, "我-设置-隐私模式-开手势-成功");
                    guesterPasswordReset = false;
                    guesterLockHelper.setGuesterLock("1", guesterPassword);
                    Logger.log(TAG, "setGuesterLock success!");
                } else {
                    PreferenceUtils.setGuesterPassword(null);
                    guesterSwitch.setChecked(false);
                }
                break;
            }
            case 2: {
                // A cancelled modification changes nothing, so the existing password and switch
                // state stay as they were.
                if (resultCode == RESULT_OK && data != null && !StringUtil.isEmpty(data.getStringExtra("guesterPassword"))) {
                    guesterPassword = data.getStringExtra("guesterPassword");
                    if (guesterLockHelper == null) {
                        guesterLockHelper = new SecurityCenterHelper(createGuesterCallback(), this);
                    }
                    guesterPasswordReset = true;
                    guesterLockHelper.setGuesterLock("1", guesterPassword);
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    private SecurityCenterHelper.ResultListener createGuesterCallback() {
        return new SecurityCenterHelper.ResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The saved password is written only while the switch is on, so a late success
                    // after the user turned it off does not store it.
                    if (guesterSwitch.isChecked()) { // 更新手势密码
                        PreferenceUtils.setGuesterPassword(guesterPassword);
                        DateUtil.setDateFlag(false);
                        if (guesterPasswordReset) {
                            ToastUtil.show(context.getApplicationContext(), LanguageUtils.getString("key.35.5","手势密码设置成功"));
                        } else {
                            ToastUtil.show(context.getApplicationContext(), LanguageUtils.getString("key.35.5","手势密码设置成功"));
                        }
                        modifyGuesterView.setVisibility(View.VISIBLE);
                    } else {
                        // This success belongs to the "0" call made when the switch was turned
                        // off.
                        PreferenceUtils.setGuesterPassword(null);
                    }
                } else {
                    // 修改密码失败
                    if (!guesterPasswordReset) {
                        PreferenceUtils.setGuesterPassword(null);
                        guesterSwitch.setChecked(false);
                    }
                }
            }

            @Override
            public void onInfo(SecuritySwitchInfo info) {
            }
        };
    }
}
