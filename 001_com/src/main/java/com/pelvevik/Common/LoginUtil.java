/*
 * Gives NetworkUtil's network and location helpers one more class name, and adds a login check
 * that ignores its context.
 */
package com.pelvevik.Common;

import android.content.Context;

/** Another name of {@link NetworkUtil} (network and location checks), with the login check. */
public class LoginUtil extends NetworkUtil {

    /** Same as {@link AppUtils#isLogin()}; the context is not needed. */
    public static boolean isLogin(Context context) {
        return AppUtils.isLogin();
    }
}
