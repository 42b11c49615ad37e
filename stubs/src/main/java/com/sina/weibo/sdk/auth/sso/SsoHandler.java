package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK 4.x single sign-on handler (com.sina.weibo.sdk.auth.sso.SsoHandler).
 * There is no Weibo client or server here: authorize ends in the listener's cancel(), on the
 * main thread.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /**
     * Opens nothing, where the Weibo SDK opens the Weibo app or a web sign-in page.
     */
    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }
}
