/*
 * Stand-in for the app's bundled React Native view package of the pull-to-refresh view of the React pages: its native views are
 * drawn by a renderer that is not rebuilt here, so the package registers no modules.
 */
package com.pelvevik.reactnative.refreshlayout;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class RefreshLayoutReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
