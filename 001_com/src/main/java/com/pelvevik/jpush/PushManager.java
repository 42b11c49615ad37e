/*
 * Keeps the application context rather than the caller's, so a kept PushManager holds no screen;
 * bind passes that context to JPushInterface.init on every call.
 */
package com.pelvevik.jpush;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * The push channel of the member who has just signed in (LoginFragment.bindPushService).
 */
public class PushManager {

    private final Context context;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts the push service for this device; intent: the push that opened the page, or null. */
    public void bind(Intent intent) {
        JPushInterface.init(context);
    }
}
