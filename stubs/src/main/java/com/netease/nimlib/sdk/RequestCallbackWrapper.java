package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK result callback (com.netease.nimlib.sdk.RequestCallbackWrapper):
 * onResult gets the code (200 for success), the answer and any exception.
 */
public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
