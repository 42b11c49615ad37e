package com.pelvevik.UI.fragment.My;

/**
 * The sign-in result callback under the name some pages implement: it is LoginCallback
 * (onLoginSuccess / onLoginFailed with the request type the page passed in).
 */
public interface LoginResultListener extends LoginCallback {
}
