/*
 * Stand-in for the in-house leak watcher (a LeakCanary-like RefWatcher). watch keeps a weak
 * reference to an object that should now be collected; a watched object still reachable after a
 * garbage collection at the next watch is logged once as a possible leak.
 */
package com.leak.watcher;

import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeakWatcher {
    private static final String TAG = "LeakWatcher";

    private final List<WeakReference<Object>> watched = new ArrayList<WeakReference<Object>>();

    public static LeakWatcher install(Application application) {
        return new LeakWatcher();
    }

    public synchronized void watch(Object object) {
        if (!watched.isEmpty()) {
            Runtime.getRuntime().gc();
            for (Iterator<WeakReference<Object>> it = watched.iterator(); it.hasNext(); ) {
                Object kept = it.next().get();
                if (kept != null) {
                    Log.w(TAG, "possible leak: " + kept.getClass().getName() + " is still reachable");
                }
                it.remove();
            }
        }
        watched.add(new WeakReference<Object>(object));
    }
}
