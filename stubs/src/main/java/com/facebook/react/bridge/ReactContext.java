/*
 * Stand-in for React Native's ReactContext. There is no JavaScript engine here: a call made
 * through a JavaScript module (getJSModule) is kept in getJSCalls, in order, so what the program's
 * native modules send to JavaScript can be seen. The context knows the current activity and hands
 * activity results to the modules' listeners.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<ActivityEventListener>();
    private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** A call made to JavaScript: the module interface, the method name and the arguments. */
    public static class JSCall {
        public final Class<?> module;
        public final String method;
        public final Object[] args;

        JSCall(Class<?> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }
    }

    /** The calls made to JavaScript so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<JSCall>(jsCalls);
        }
    }

    /**
     * This works with no running instance and only records the calls, where React Native throws
     * before its instance is set up and sends the calls to JavaScript.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> module) {
        Object proxy = Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object self, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                return self == args[0];
                            }
                            return "hashCode".equals(method.getName()) ? System.identityHashCode(self) : module.getName();
                        }
                        jsCalls.add(new JSCall(module, method.getName(), args));
                        return null;
                    }
                });
        return module.cast(proxy);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    /**
     * This does nothing here; React Native's context also tells its lifecycle event listeners of
     * the pause.
     */
    public void onHostPause() {
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
