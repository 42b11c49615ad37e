/*
 * Holds key-value state shared by JavaScript and native code and can announce changes. Writes from
 * JavaScript and from ReactModuleEvent.publishEvent all go through onWriteData, which splits
 * storage: JSON and cleared values go to the delegate's writeState, and plain values go into the
 * static mapStateTree. Reads use the delegate's readState. When publishing is requested and
 * ReactModuleEvent reports subscribers, an hzrnNewEvent event carrying name and data is emitted to
 * JavaScript.
 */
package com.pelvevik.reactnative;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class ReactModuleState extends ReactContextBaseJavaModule {
    public static final String REACTCLASSNAME = "StateTree";
    public static final String REACTEVENTCHANGE = "hzrnNewEvent";
    private static Map<String, String> mapStateTree;
    private static ReactApplicationContext reactContext;
    private static ReactModuleDelegate reactModuleImp;

    public ReactModuleState(ReactApplicationContext reactContext, ReactModuleDelegate delegate) {
        super(reactContext);
        ReactModuleState.reactContext = reactContext;
        // Each construction replaces the map, so plain values stored earlier are dropped when a
        // new module is created.
        mapStateTree = new HashMap<String, String>();
        reactModuleImp = delegate;
    }

    @ReactMethod
    public void setStateForkey(String key, String value, boolean isJson) {
        onWriteData(key, value, false, isJson);
    }

    @ReactMethod
    public void setStateForkeyCallBack(String key, String value, boolean isJson, Callback call) {
        onWriteData(key, value, false, isJson);
        call.invoke(null, null);
    }

    @ReactMethod
    public void removeStateForKey(String key) {
        // Clearing is a write of an empty string and publishes nothing.
        onWriteData(key, "", false);
    }

    @ReactMethod
    public void getStateForkey(String key, Callback call) {
        // The delegate may answer the callback itself and return true; otherwise its readState
        // result is sent, not a lookup in mapStateTree.
        if (reactModuleImp.handleGetState(key, call))
            return;

        call.invoke(null, reactModuleImp.readState(key));
    }

    @Override
    public String getName() {
        return REACTCLASSNAME;
    }

    /*
     * 存储数据
     * key 代表key值
     * */
    public static void onWriteData(String key, String value, boolean isPublishEvent) {
        onWriteData(key, value, isPublishEvent, false);
    }

    private static void onWriteData(String key, String value, boolean isPublishEvent, boolean isJson) {
        try {

            if (TextUtils.isEmpty(key)) return;

            if (mapStateTree == null) {
                mapStateTree = new HashMap<String, String>();
            }

            // An empty or null value clears the key in both stores.
            if (TextUtils.isEmpty(value)) {
                reactModuleImp.writeState(key, "");
                mapStateTree.put(key, "");
            } else {
                // Example: for key "a" and value "x", isJson true sends it only to writeState, and
                // isJson false stores it only in mapStateTree.
                if (isJson) {
                    reactModuleImp.writeState(key, value);
                } else {
                    mapStateTree.put(key, value);
                }
            }

            //通知jsBundle
            if (isPublishEvent)
                if (ReactModuleEvent.canPublishEvent(key, value) && reactContext != null) {
                    // canPublishEvent has already run and notified native listeners even if
                    // reactContext is null; only this JS emission needs the context.
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("name", key);
                    writableMap.putString("data", value == null ? "" : value);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(REACTEVENTCHANGE, writableMap);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 拿取数据
     * key 代表key值
     * */
    public static String onReadData(String key) {
        try {
            // Returns an empty string when no delegate is set or readState throws.
            if (reactModuleImp != null)
                return reactModuleImp.readState(key);
        } catch (Exception e) {
        }
        String back = "";
        return back;
    }


    /**
     * Returns the live map itself, so a caller's changes appear in the store.
     */
    public static Map getStateTree() {
        if (mapStateTree == null) {
            mapStateTree = new HashMap<String, String>();
        }
        return mapStateTree;
    }

}
