/*
 * Forwards the "Navigator" module's requests to go back, open a named page or open payment to the
 * delegate, together with the currently attached Activity. Each of these three calls is wrapped so
 * that an exception is printed rather than thrown back to JavaScript.
 */
package com.pelvevik.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactModuleNavigator extends ReactContextBaseJavaModule {
    public static final String REACTCLASSNAME = "Navigator";

    /**
     * Held per instance, unlike the static delegate in ReactModuleCommon.
     */
    private ReactModuleDelegate reactModuleImp;

    public ReactModuleNavigator(ReactApplicationContext reactContext, ReactModuleDelegate delegate) {
        super(reactContext);
        reactModuleImp = delegate;
    }

    @ReactMethod
    public void back() {
        try {
            // May be null when no Activity is attached; the delegate receives it as is.
            Activity activity = getCurrentActivity();
            reactModuleImp.back(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void dismiss() {

    }

    @ReactMethod
    public void backToRoot() {

    }

    @ReactMethod
    public void modalPage(String componentName) {

    }

    @ReactMethod
    public void navigateToPage(String componentName) {
        try {
            Activity activity = getCurrentActivity();
            reactModuleImp.navigateToPage(activity, componentName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @ReactMethod
    public void navigateToPay(String channelCode, boolean animationEnable) {
        try {
            Activity activity = getCurrentActivity();
            // channelCode and animationEnable are passed through untouched.
            reactModuleImp.navigateToPay(activity, channelCode, animationEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getName() {
        return REACTCLASSNAME;
    }

}
