/*
 * Passes analytics calls from the React Native "Track" module to the delegate. track and trackPage
 * swallow any exception silently, while trackEvent lets exceptions propagate to the bridge.
 */
package com.pelvevik.reactnative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ReactModuleTrack extends ReactContextBaseJavaModule {
    public static final String REACTCLASSNAME = "Track";
    private ReactModuleDelegate reactModuleImp;

    public ReactModuleTrack(ReactApplicationContext reactContext, ReactModuleDelegate delegate) {
        super(reactContext);
        reactModuleImp = delegate;
    }

    @ReactMethod
    public void track(String category, String action, ReadableMap params) {
        try {
            // params may be null when this is reached through the two-argument overload below.
            reactModuleImp.track(category, action, params);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void trackPage(String category) {
        try {
            reactModuleImp.trackPage(getCurrentActivity(),category);
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void trackEvent(String category, ReadableMap params) {
        // Unlike the two methods above, this call has no try/catch.
        reactModuleImp.trackEvent(getCurrentActivity(), category, params);
    }

    /**
     * Plain Java overload, not exposed to JavaScript; it sends null params.
     */
    public void track(String category, String action) {
        track(category, action, null);
    }

    @Override
    public String getName() {
        return REACTCLASSNAME;
    }
}
