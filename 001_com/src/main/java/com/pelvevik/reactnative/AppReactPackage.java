/*
 * Gives React Native the app's six native modules. Each call builds one new ReactModuleImp that is
 * shared by the five modules created with it, so their calls all land on the same delegate
 * instance. ReactModuleLanguage is built from the context alone.
 */
package com.pelvevik.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules for the React pages. Common, Event, Navigator, StateTree and
 * Track forward their calls to one ReactModuleImp; Language needs no delegate.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        // One instance per call, shared by the five modules below; a later call builds a separate
        // delegate.
        ReactModuleDelegate delegate = new ReactModuleImp();
        modules.add(new ReactModuleCommon(reactContext, delegate));
        modules.add(new ReactModuleEvent(reactContext, delegate));
        modules.add(new ReactModuleNavigator(reactContext, delegate));
        modules.add(new ReactModuleState(reactContext, delegate));
        modules.add(new ReactModuleTrack(reactContext, delegate));
        modules.add(new ReactModuleLanguage(reactContext));
        return modules;
    }
}
