/*
 * Stand-in for React Native's handler of the back button when JavaScript does not take it.
 */
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
