package com.pelvevik.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules for the React pages. The modules that forward to a
 * ReactModuleDelegate (Common, Event, Navigator, StateTree, Track) need the delegate's
 * implementation, which is not in the tree; only the language module is registered.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new ReactModuleLanguage(reactContext));
        return modules;
    }
}
