package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK 4.x share handler (com.sina.weibo.sdk.share.WbShareHandler).
 * There is no Weibo client here, so a share cannot be delivered: shareMessage ends in the
 * activity's onWbShareFail (on the main thread), and a result intent handed to doResultIntent
 * ends in onWbShareCancel or onWbShareFail, never in success.
 */
public class WbShareHandler {
    /** Extra of a result intent: 1 means the user cancelled, anything else a failure. */
    public static final String EXTRA_RESULT_CODE = "weibo_share_result";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void setProgressColor(int color) {
    }

    /**
     * Ignores the message and clientOnly and opens nothing; the Weibo SDK opens the Weibo app or,
     * without clientOnly, a web page.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!(activity instanceof WbShareCallback)) {
            return;
        }
        final WbShareCallback callback = (WbShareCallback) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onWbShareFail();
            }
        });
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT_CODE)) {
            return;
        }
        if (intent.getIntExtra(EXTRA_RESULT_CODE, -1) == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
