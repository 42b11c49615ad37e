package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Weibo SDK 4.x token store (com.sina.weibo.sdk.auth.AccessTokenKeeper):
 * keeps the last token in the app's shared preferences.
 */
public class AccessTokenKeeper {
    private static final String PREFS = "weibo_sdk_access_token";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // Only the token and its expiry are kept; the Weibo SDK's keeper also stores the uid and
        // the refresh token.
        prefs(context).edit()
                .putString(KEY_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES, token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences p = prefs(context);
        return new Oauth2AccessToken(p.getString(KEY_TOKEN, null), p.getLong(KEY_EXPIRES, 0));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
