/*
 * Keeps a subscription count per key and a list of native listeners, so that state writes
 * published through ReactModuleState can reach both JavaScript and native code. registeEvent and
 * unsubscribeEvent from JavaScript only move the count. The App variants called from native code
 * also add or remove an EventListener. canPublishEvent is the gate: when a key's count is
 * positive, it calls the matching native listeners and returns true.
 */
package com.pelvevik.reactnative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pelvevik.Common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactModuleEvent extends ReactContextBaseJavaModule {
    public static final String REACTCLASSNAME = "PubSubEmitter";
    private static List<EventListener> onStateChangeListenerList;
    /**
     * Subscriber count per key, raised by every registration from JavaScript or native code and
     * never allowed below zero.
     */
    public static Map<String, Integer> mapListenerKey;

    public ReactModuleEvent(ReactApplicationContext reactContext, ReactModuleDelegate reactModuleDelegate) {
        super(reactContext);
        reactContext.addActivityEventListener(reactModuleDelegate);
    }

    @ReactMethod
    public void publishEvent(String key, String value) {
        ReactModuleState.onWriteData(key, value, true);
    }

    @ReactMethod
    public void unsubscribeEvent(String key) {
        unsubscribeEventApp(key, null);
    }

    @ReactMethod
    public void registeEvent(String key) {
        registeEventApp(key, null);
    }

    /*
     * 注册监听
     * */
    public static void registeEventApp(String key, EventListener model) {
        if (mapListenerKey == null)
            mapListenerKey = new HashMap<String, Integer>();

        Integer index = mapListenerKey.get(key);
        // A missing or non-positive count restarts at zero, so a key seen for the first time goes
        // to 1.
        if (index == null || index <= 0) {
            index = 0;
        }

        mapListenerKey.put(key, index + 1);
        if (onStateChangeListenerList == null)
            onStateChangeListenerList = new ArrayList<>();

        // A listener with an empty key is counted but never stored, so it receives nothing.
        if (model != null && (!StringUtils.isEmpty(model.getKey())))
            onStateChangeListenerList.add(model);
    }

    public static void unsubscribeEventApp(String key, EventListener model) {
        if (mapListenerKey == null)
            mapListenerKey = new HashMap<String, Integer>();
        Integer index = mapListenerKey.get(key);
        // Clamped: a missing or zero count is treated as 1 and becomes 0, so unsubscribing twice
        // after one registration leaves 0, not -1.
        if (index == null || index <= 0) {
            index = 1;
        }

        mapListenerKey.put(key, index - 1);

        if (onStateChangeListenerList != null && model != null && onStateChangeListenerList.contains(model)) {
            model.unsubscribe();
            // The listener is marked unsubscribed first, so a copy already being iterated in
            // sendKeyValueApp skips it; then every equal entry is removed, duplicates included.
            onStateChangeListenerList.removeAll(Collections.singleton(model));
        }
    }

    /*
     * 发送通知
     * */
    private static void sendKeyValueApp(String key, String value) {
        if (StringUtils.isEmpty(key) || onStateChangeListenerList == null || onStateChangeListenerList.size() == 0)
            return;

        // Iterating over a copy lets a listener's onValue register or unsubscribe without a
        // ConcurrentModificationException.
        for (EventListener model : new ArrayList<>(onStateChangeListenerList)) {
            if (model != null && (!StringUtils.isEmpty(model.getKey()))) {
                if (model.getKey().equals(key) && !model.unsubscribed) {
                    model.onValue(value);
                }
            }
        }
    }

    public static boolean canPublishEvent(String key, String value) {
        // Native listeners are notified before it returns true; a key that only JavaScript
        // registered also returns true after finding no native match.
        if (mapListenerKey != null && mapListenerKey.get(key) != null && mapListenerKey.get(key) > 0) {
            sendKeyValueApp(key, value);
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return REACTCLASSNAME;
    }

    /**
     * js调用原生监听key数据变化，原生注册、注销回调数据
     */
    public abstract static class EventListener {
        public boolean unsubscribed;

        public void unsubscribe() {
            unsubscribed = true;
        }

        public abstract String getKey();

        public abstract void onValue(String value);
    }
}
