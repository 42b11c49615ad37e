/*
 * Stand-in for React Native's ReactInstanceManager. The JavaScript engine cannot run here and the
 * bundle is not in the project, so no bridge is started: when the first root view attaches, the
 * manager makes the React context and the packages' native modules, which the program's code can
 * then call; it follows the host's resume and pause, hands activity results to the context, and
 * with no JavaScript to take the back button gives it straight back to the host.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final List<ReactRootView> attachedRootViews = new ArrayList<ReactRootView>();
    private final List<NativeModule> nativeModules = new ArrayList<NativeModule>();
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState initialState,
            NativeModuleCallExceptionHandler exceptionHandler) {
        this.application = application;
        this.packages = new ArrayList<ReactPackage>(packages);
        this.lifecycleState = initialState;
        this.exceptionHandler = exceptionHandler;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    void attachRootView(ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
        // The context is made at once on the calling thread here, where React Native builds it on
        // a background thread.
        if (currentReactContext == null) {
            createReactContext();
        }
    }

    void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    private void createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            try {
                nativeModules.addAll(reactPackage.createNativeModules(context));
            } catch (RuntimeException e) {
                if (exceptionHandler == null) {
                    throw e;
                }
                exceptionHandler.handleException(e);
            }
        }
        currentReactContext = context;
        if (lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    /**
     * The activity is not used here; React Native's onHostPause checks that it is the current
     * activity.
     */
    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    /**
     * The button always goes to the host here; React Native sends it to JavaScript once a context
     * is running.
     */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** Developer support is off here, so there are no developer options to show. */
    public void showDevOptionsDialog() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
