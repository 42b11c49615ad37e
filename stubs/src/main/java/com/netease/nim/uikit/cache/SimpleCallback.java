package com.netease.nim.uikit.cache;

/**
 * Stand-in for the NIM UI kit's result callback (com.netease.nim.uikit.cache.SimpleCallback).
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
