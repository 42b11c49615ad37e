/*
 * Adds nothing; the constructor passes the callback and context straight to QqAuthListener.
 */
package com.pelvevik.auth.listener;

import android.content.Context;

/**
 * QQ's sign-in listener under the name some screens use; see {@link QqAuthListener}.
 */
public class QqAuthHandler extends QqAuthListener {

    public QqAuthHandler(AuthCallback callback, Context context) {
        super(callback, context);
    }
}
