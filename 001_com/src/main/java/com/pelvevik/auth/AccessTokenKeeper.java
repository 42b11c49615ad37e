/*
 * Stores each value under a key made of its name and the third party's number. For example, type 2
 * writes "token_2", "expires_2" and "uid_2", so the two parties never overwrite each other. Writes
 * use apply, which returns before the file is written.
 */
package com.pelvevik.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the token and the user id a third party gave at sign-in, per third party (1 Weibo,
 * 2 QQ), in the app's own settings file.
 */
public class AccessTokenKeeper {

    static final String PREFS = "com_pelvevik_oauth";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void keepAccessToken(Context context, Oauth2AccessToken token, int type) {
        // A null token removes the stored token and stores an expiry of 0.
        prefs(context).edit()
                .putString("token_" + type, token == null ? null : token.getToken())
                .putLong("expires_" + type, token == null ? 0L : token.getExpiresTime())
                .apply();
    }

    public static void setUid(Context context, String uid, int type) {
        prefs(context).edit().putString("uid_" + type, uid).apply();
    }

    public static String getUid(Context context, int type) {
        // Returns an empty string, not null, when no uid was kept.
        return prefs(context).getString("uid_" + type, "");
    }

    /** The token kept for the third party ("" when none). */
    public static String getAuthCode(Context context, int type) {
        return prefs(context).getString("token_" + type, "");
    }
}
