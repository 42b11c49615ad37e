package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the QQ Connect SDK entry class (com.tencent.tauth.Tencent).
 * There is no QQ client and no QQ server here, so sign-in is not rebuilt: a login ends in the
 * listener's onCancel and a Qzone share ends in onError, on the main thread as the SDK calls
 * back, and the program's own handling of those paths runs.
 */
public class Tencent {
    /** Error code given to a share that cannot reach QQ. */
    public static final int ERROR_NO_CLIENT = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    /** Makes the client for one app id (for the program's OAuthApiFactory). */
    public static Tencent createInstance(String appId, Context context) {
        // Both arguments are dropped and a new client is made on each call, where the QQ SDK
        // reuses one instance per app id.
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        cancel(listener);
    }

    public void login(Fragment fragment, String scope, IUiListener listener) {
        cancel(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NO_CLIENT, "QQ is not available", null));
            }
        });
    }

    /**
     * Hands an activity result that came from QQ to the listener. No QQ screen is ever started
     * here, so no result is QQ's: nothing is called and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void cancel(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
