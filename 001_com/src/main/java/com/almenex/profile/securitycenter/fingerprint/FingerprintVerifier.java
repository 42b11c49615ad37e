/*
 * Runs one fingerprint scan at a time through FingerprintManagerCompat and maps its outcome to
 * whichever callback set the constructor was given. Each scan keeps its own CancellationSignal in
 * a field, so a late error from a replaced scan can be told apart and ignored. stop() clears the
 * field before cancelling, and startAuthenticate always calls stop() first. Only the
 * VerifyCallback flow stores the fingerprint setting on success.
 */
package com.almenex.profile.securitycenter.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ToastUtil;

/**
 * 指纹验证: scans a finger with the phone's fingerprint reader. Two flows use it: the security
 * center turns fingerprint unlock on ({@link VerifyCallback}: a recognised finger stores the setting),
 * the verify page unlocks the app with it ({@link FingerprintListener}).
 */
public class FingerprintVerifier {

    /** The verify page's callbacks. */
    public interface FingerprintListener {
        void onAuthenticationError();

        /** A finger that is not recognised; the scan goes on. */
        void onAuthenticationFailed();

        void onAuthenticationSucceeded();

        /** The phone has no fingerprint yet: the page sends the user to the system settings. */
        void onNoFingerprintEnrolled();
    }

    /** The security center's callbacks while fingerprint unlock is turned on. */
    public interface VerifyCallback {
        void onCancel();

        void onError();

        void onSuccess();

        void onOpenSettings();
    }

    private final Context context;
    private FingerprintListener listener;
    private VerifyCallback callback;
    /**
     * The signal of the running scan, or null when no scan is running or the last one ended.
     */
    private CancellationSignal cancellationSignal;
    private String pageNum;

    /**
     * Each constructor sets exactly one of listener and callback; the other stays null, and every
     * dispatch checks both.
     */
    public FingerprintVerifier(Context context, FingerprintListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public FingerprintVerifier(Context context, VerifyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The page the scan is made for. */
    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /** Starts a scan; the callbacks tell its end. A scan already running is stopped first. */
    public void startAuthenticate() {
        stop();
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        // Without a reader, a toast is shown and the outcome is reported as a plain error, not a
        // cancel.
        if (!manager.isHardwareDetected()) {
            ToastUtil.show(context, "您的手机不支持指纹识别");
            onError(false);
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            // With no enrolled finger no scan starts; the listener flow takes precedence if both
            // were set.
            if (listener != null) {
                listener.onNoFingerprintEnrolled();
            } else if (callback != null) {
                callback.onOpenSettings();
            }
            return;
        }
        // Kept as a final local so the callbacks below can check whether they still belong to the
        // current scan.
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // A null field still passes: after stop() the cancelled scan's error is still
                // reported, as a cancel.
                if (cancellationSignal != null && cancellationSignal != signal) {
                    // a newer scan is running; this one has already been replaced
                    return;
                }
                cancellationSignal = null;
                // 5: the scan was cancelled (stop() or the system), 10: by the user
                onError(errMsgId == 5 || errMsgId == 10);
            }

            @Override
            public void onAuthenticationFailed() {
                // Only the verify page is told about an unrecognised finger; the security center
                // flow hears nothing, and the scan keeps running.
                if (listener != null) {
                    listener.onAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Clearing the field marks the scan as over, so a later stop() does not cancel
                // anything.
                cancellationSignal = null;
                if (callback != null) {
                    PreferenceUtils.setFingerprintEnabled(true);
                    callback.onSuccess();
                }
                if (listener != null) {
                    listener.onAuthenticationSucceeded();
                }
            }
        }, null);
    }

    /**
     * The verify page gets the same error call for cancels and failures; only the security center
     * callback tells the two apart.
     */
    private void onError(boolean cancelled) {
        if (listener != null) {
            listener.onAuthenticationError();
        }
        if (callback != null) {
            if (cancelled) {
                callback.onCancel();
            } else {
                callback.onError();
            }
        }
    }

    /** Stops a running scan. */
    public void stop() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            // The field is cleared before cancel(), so an error that cancel() triggers still
            // passes the stale-scan check.
            cancellationSignal = null;
            signal.cancel();
        }
    }
}
