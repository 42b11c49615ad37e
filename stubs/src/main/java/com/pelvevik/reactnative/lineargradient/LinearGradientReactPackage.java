/*
 * Stand-in for the app's bundled React Native view package of react-native-linear-gradient: its native views are
 * drawn by a renderer that is not rebuilt here, so the package registers no modules.
 */
package com.pelvevik.reactnative.lineargradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class LinearGradientReactPackage implements ReactPackage {

    /**
     * The library's package also hands React Native the view managers for its views; none are
     * given here.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
