/*
 * Syncs the signed-in member's fingerprint and gesture locks between the server and
 * PreferenceUtils, and sets DateUtil's verify flag that asks for an unlock. init first sets the
 * flag from what this phone already stores, then reads the server's settings and overwrites the
 * local ones. setGuesterLock only sends a change and reports whether the server accepted it. All
 * results reach the caller through the one ResultListener.
 */
package com.almenex.profile.securitycenter;

import android.content.Context;
import android.text.TextUtils;

import com.almenex.base.BaseModel;
import com.almenex.common.DateUtil;
import com.almenex.profile.securitycenter.model.SecuritySwitchInfo;
import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pritedor.appapi.protobuf.bean.ApiResult;

import okhttp3.Call;

/**
 * 风控 / 隐私模式: the member's gesture and fingerprint locks on the server, kept locally in
 * PreferenceUtils, and whether the app must be unlocked (DateUtil's verify flag) before a page shows.
 */
public class SecurityCenterHelper {

    /** The server's answer: a change done or not, and the member's lock settings. */
    public interface ResultListener {
        void onResult(boolean success);

        void onInfo(SecuritySwitchInfo info);
    }

    /** Answer of the lock queries. */
    public static class SecuritySwitchResp extends BaseModel {
        public SecuritySwitchInfo obj;
    }

    private final ResultListener listener;
    private final Context context;

    public SecurityCenterHelper(ResultListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Reads the signed-in member's locks from the server and keeps them; with a lock on, the app
     * must be unlocked before its pages show (verifyNow), or from the next start on.
     */
    public void init(final boolean verifyNow) {
        // When not signed in nothing is read or changed, and the verify flag keeps its earlier
        // value.
        if (!AppUtils.isLogin()) {
            return;
        }
        // Either lock counts: with fingerprint off but a stored pattern such as "1259", locked is
        // true.
        boolean locked = PreferenceUtils.isFingerprintEnabled() || !TextUtils.isEmpty(PreferenceUtils.getGesturePassword());
        // a lock already set on this phone asks for the unlock at once (the app is starting)
        setLocked(locked);
        HttpClient.post().tag(context).url("/client/guest/getSecuritySwitch/")
                .addParam("", "").build()
                .execute(new ApiCallback<SecuritySwitchResp, ApiResult>(SecuritySwitchResp.class) {
                    // On a failed request the local settings and the flag keep what init already
                    // set, and the listener hears nothing.
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                    }

                    @Override
                    public void onResponse(SecuritySwitchResp result, int id, Object o) {
                        // A refused or empty answer leaves the stored settings as they were.
                        if (result == null || !result.isResultSuccess() || result.obj == null) {
                            return;
                        }
                        SecuritySwitchInfo info = result.obj;
                        PreferenceUtils.setFingerprintEnabled(info.isFingerprintOpen());
                        // A closed gesture lock stores null, so the next init's TextUtils.isEmpty
                        // check sees no pattern.
                        PreferenceUtils.setGuesterPassword(info.isGestureOpen() ? info.getGesturePass() : null);
                        // Without verifyNow the flag keeps the value set from local settings; the
                        // server's values apply only through the stored preferences on a later
                        // init.
                        if (verifyNow) {
                            setLocked(info.isFingerprintOpen() || info.isGestureOpen());
                        }
                        if (listener != null) {
                            listener.onInfo(info);
                        }
                    }
                });
    }

    /** Whether the app must be unlocked before its next page shows. */
    public void setLocked(boolean locked) {
        // The flag is held in DateUtil, so every reader of DateUtil's verify state sees this
        // value.
        DateUtil.setNeedVerify(locked);
    }

    /**
     * Turns the gesture lock on ("1", with the pattern) or off ("0") on the server; the listener
     * hears whether the server took it.
     */
    public void setGuesterLock(String open, String password) {
        // A null pattern is sent as an empty string, as when the lock is being turned off.
        HttpClient.post().tag(context).url("/client/guest/setGestureLock/")
                .addParam("IsGestureOpen", open)
                .addParam("GesturePass", password == null ? "" : password).build()
                .execute(new ApiCallback<SecuritySwitchResp, ApiResult>(SecuritySwitchResp.class) {
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onResponse(SecuritySwitchResp result, int id, Object o) {
                        if (listener != null) {
                            // Success needs a non-null answer that reports success; obj is not
                            // read here and the local preferences are not updated.
                            listener.onResult(result != null && result.isResultSuccess());
                        }
                    }
                });
    }
}
