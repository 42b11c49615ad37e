/*
 * Turns each of QQ's three outcomes into exactly one AuthCallback call. On completion the token
 * and openid are stored first, so the callback can read them from AccessTokenKeeper.
 */
package com.pelvevik.auth.listener;

import android.content.Context;

import com.pelvevik.auth.AccessTokenKeeper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ's sign-in answer: the openid and token are kept (as third party 2) and the callback hears
 * success; an error or a cancel is a failure.
 */
public class QqAuthListener implements IUiListener {

    static final int TYPE_QQ = 2;

    private final AuthCallback callback;
    private final Context context;

    public QqAuthListener(AuthCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onComplete(JSONObject values) {
        // A missing or JSON-null openid counts as a failure even though QQ reported completion,
        // and nothing is stored then.
        String uid = values == null || values.isNull("openid") ? null : values.optString("openid");
        if (uid == null) {
            if (callback != null)
                callback.onFailure();
            return;
        }
        String token = values.isNull("access_token") ? null : values.optString("access_token");
        String expiresIn = values.isNull("expires_in") ? null : values.optString("expires_in");
        // The older Weibo SDK's token class only carries QQ's token and expires_in here, so
        // AccessTokenKeeper stores both parties in the same form.
        AccessTokenKeeper.keepAccessToken(context, new com.weibo.sdk.android.Oauth2AccessToken(token, expiresIn), TYPE_QQ);
        // Stored before the callback, so the listener finds the uid at once.
        AccessTokenKeeper.setUid(context, uid, TYPE_QQ);
        if (callback != null)
            callback.onSuccess();
    }

    @Override
    public void onError(UiError error) {
        if (callback != null)
            callback.onFailure();
    }

    @Override
    public void onCancel() {
        if (callback != null)
            callback.onFailure();
    }
}
