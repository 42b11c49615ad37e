/*
 * Lets JavaScript set and query the app language through LanguageManager. setLanguage changes the
 * locale, getSupportedLanguage returns the list, and getLanguage resolves a map of keys for an
 * appId. Each method catches exceptions and prints them instead of letting them reach the bridge.
 */
package com.pelvevik.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.almenex.applanguage.LanguageManager;

import java.util.HashMap;
import java.util.List;

public class ReactModuleLanguage extends ReactContextBaseJavaModule {
    public final static String REACTCLASSNAME = "Language";

    public ReactModuleLanguage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACTCLASSNAME;
    }

    @ReactMethod
    public void setLanguage(String locale) {
        try {
            LanguageManager.getInstance().setLanguage(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getSupportedLanguage(final Callback complete) {
        try {
            final List<String> supportLanguage = LanguageManager.getInstance().getSupportedLanguages();
            // Node-style callback whose first, error argument is always null here; if the lookup
            // throws, complete is never called.
            complete.invoke(null, Arguments.makeNativeArray(supportLanguage));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getLanguage(final ReadableMap options, final Callback complete) {
        try {
            //获得appId
            final String appId = options.getString("appId");
            final ReadableMap keysMap = options.getMap("keys");
            WritableNativeMap nativeMap = null;
            // Without a "keys" map the callback receives a null map rather than an empty one.
            if (keysMap != null) {
                HashMap<String, Object> keysHashMap = keysMap.toHashMap();
                HashMap<String, Object> values = LanguageManager.getLanguageValues(appId, keysHashMap);
                nativeMap = Arguments.makeNativeMap(values);
            }
            complete.invoke(null, nativeMap);
        } catch (Exception e) {
            // A failure also answers with null, so JavaScript cannot tell an error from a missing
            // keys map.
            complete.invoke(null, null);
            e.printStackTrace();
        }
    }

}
