/*
 * Adds nothing; the constructor passes the callback and context straight to WeiboAuthListener.
 */
package com.pelvevik.auth.listener;

import android.content.Context;

/**
 * Weibo's sign-in listener under the name some screens use; see {@link WeiboAuthListener}.
 */
public class WeiboAuthHandler extends WeiboAuthListener {

    public WeiboAuthHandler(AuthCallback callback, Context context) {
        super(callback, context);
    }
}
