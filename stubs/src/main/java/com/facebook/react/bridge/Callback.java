/*
 * Stand-in for React Native's Callback: the way a native module answers a call from JavaScript.
 */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
