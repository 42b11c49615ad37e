/*
 * Converts the newer Weibo SDK's token into the older SDK's class, which AccessTokenKeeper stores,
 * and then reports the outcome. Cancel and connection errors both become onFailure.
 */
package com.pelvevik.auth.listener;

import android.content.Context;

import com.pelvevik.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Weibo's sign-in answer: a valid token is kept (as third party 1) and the callback hears
 * success; anything else is a failure.
 */
public class WeiboAuthListener implements WbAuthListener {

    static final int TYPE_WEIBO = 1;

    private final AuthCallback callback;
    private final Context context;

    public WeiboAuthListener(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        // A missing or expired session counts as a failure, and nothing is stored.
        if (token == null || !token.isSessionValid()) {
            if (callback != null)
                callback.onFailure();
            return;
        }
        // The new token gives an absolute expiry in milliseconds, while the old class takes the
        // seconds remaining. Example: an expiry 7,200,000 ms ahead gives "7200", and a past expiry
        // is clamped to 0.
        long expiresInSeconds = Math.max(0L, (token.getExpiresTime() - System.currentTimeMillis()) / 1000L);
        AccessTokenKeeper.keepAccessToken(context,
                new com.weibo.sdk.android.Oauth2AccessToken(token.getToken(), String.valueOf(expiresInSeconds)), TYPE_WEIBO);
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public void cancel() {
        if (callback != null)
            callback.onFailure();
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        if (callback != null)
            callback.onFailure();
    }
}
