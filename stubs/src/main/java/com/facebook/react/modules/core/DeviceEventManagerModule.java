/*
 * Stand-in for React Native's device event module, whose RCTDeviceEventEmitter sends events to
 * JavaScript (here they are kept by the ReactContext, see ReactContext.getJSCalls).
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
