package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK 2.x access token (com.weibo.sdk.android.Oauth2AccessToken), built
 * from the token and its lifetime in seconds as the sign-in answer gives them. A token is valid
 * while it has a value and its expiry time lies ahead.
 */
public class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        long seconds = 0;
        try {
            seconds = expiresIn == null ? 0 : Long.parseLong(expiresIn.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public String getToken() {
        return token;
    }

    /** Expiry in ms since the epoch, 0 when the answer gave none. */
    public long getExpiresTime() {
        return expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
