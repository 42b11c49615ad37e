package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK observer (com.netease.nimlib.sdk.Observer), called on the main thread.
 */
public interface Observer<T> {
    void onEvent(T t);
}
