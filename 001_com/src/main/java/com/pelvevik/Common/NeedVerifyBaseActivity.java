/*
 * Puts a screen behind SecurityVerifyActivity. onResume decides whether a check is needed and
 * launches it, and onActivityResult records the outcome. Two flags that both methods share carry
 * the state: verifying while the verify screen is out, and verified once the check is passed or
 * not needed. Later resumes therefore do not ask again after a pass.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.almenex.profile.securitycenter.SecurityVerifyActivity;

/**
 * Base of the screens that show the member's money (wallet, coupons, security center): when
 * the member has a gesture password or fingerprint lock, the screen opens the verify screen
 * on its first resume and stays only when the verification succeeded; otherwise it finishes.
 */
public abstract class NeedVerifyBaseActivity extends AbstractBaseActivity {

    public static final int REQUEST_SECURITY_VERIFY = 0x5e01;

    private boolean verified;
    private boolean verifying;

    /** Whether this member protected the sensitive screens (logged in, with a lock set). */
    public static boolean isVerifyEnabled() {
        return AppUtils.isLogin() && (!TextUtils.isEmpty(PreferenceUtils.getGesturePassword())
                || PreferenceUtils.isFingerprintEnabled());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes stop here: after a pass, or while the verify screen is still open, so a
        // second verify screen is not launched.
        if (verified || verifying)
            return;
        if (!isVerifyEnabled()) {
            verified = true;
            return;
        }
        verifying = true;
        startActivityForResult(new Intent(this, SecurityVerifyActivity.class), REQUEST_SECURITY_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SECURITY_VERIFY) {
            verifying = false;
            // Only an OK result carrying isVerifySuccess true counts; any other result, a cancel
            // included, finishes this screen.
            if (resultCode == Activity.RESULT_OK && data != null
                    && data.getBooleanExtra("isVerifySuccess", false)) {
                verified = true;
            } else {
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Whether the member passed the verification on this screen (or none is needed). */
    public boolean isVerified() {
        return verified;
    }
}
