/*
 * Carries no data: after onSuccess the token and id are read from AccessTokenKeeper.
 */
package com.pelvevik.auth.listener;

/**
 * Hears how a third-party sign-in ended.
 */
public interface AuthCallback {
    void onSuccess();

    void onFailure();
}
