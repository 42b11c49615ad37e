package com.pelvevik.UI.fragment.My;

/**
 * What the sign-in (LoginFragment, ThirdLoginFragment, RegisterCodeFragment) tells the page that
 * opened it. The int is the code the page passed in (or the step the sign-in ended with).
 */
public interface LoginCallback {
    /** Signed in. */
    void onLoginSuccess(int type);

    /** The sign-in failed or was closed without signing in; pages that only wait for success ignore it. */
    default void onLoginFailed(int type) {
    }
}
