package com.pelvevik.UI.fragment.My;

/**
 * Result of a sign-in or registration that a page started; the int is the request type the page
 * passed in, so one page can tell its sign-ins apart.
 */
public interface LoginResultListener {
    void OnSuccess(int requestType);

    void OnFail(int requestType);
}
