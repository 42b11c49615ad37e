package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK 2.x single sign-on handler (com.weibo.sdk.android.sso.SsoHandler).
 * There is no Weibo client or server here: authorize ends in the listener's onCancel(), on the
 * main thread.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /**
     * Opens nothing, where the Weibo SDK opens the Weibo app or a web sign-in page.
     */
    public void authorize(final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
