package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NIM SDK pending answer (com.netease.nimlib.sdk.InvocationFuture): the answer of
 * an in-process query, handed to the callback on the main thread with code 200.
 */
public class InvocationFuture<T> {
    private final T result;

    public InvocationFuture(T result) {
        this.result = result;
    }

    /**
     * No failure is ever reported here: the code is always 200 and the exception always null. The
     * SDK's future passes on the server's result code and can report an error.
     */
    public void setCallback(final RequestCallbackWrapper<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(200, result, null);
            }
        });
    }
}
