/*
 * Sets up the app-wide services at start and holds app-wide state, in static fields and in
 * instance fields reached through getInstance(). Lifecycle callbacks registered in onCreate add
 * each activity to the list when it is created and remove it when it is destroyed;
 * getCurrentActivity, finishActivity and exit then read that list. The detail list is different:
 * only explicit addDetailActivity and removeDetailActivity calls change it. getInstance() and
 * getContext() return null until onCreate has run.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.almenex.module.screenshot.ScreenshotManager;
import com.leak.watcher.LeakWatcher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the app-wide instance, the stack of open activities, the refresh flag and the
 * hour-room setting shared by the order screens, the server time offset and the screenshot
 * manager.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** 1 after an order was changed (paid, cancelled, checked out ...): the next order and home
     *  requests send it as "IsRefresh" so the server answers fresh data. */
    public static int refreshFlag = 0;

    /** Hour of the day from which an hour-room order can no longer choose a room; the end hour of
     *  AppEntity.RENTROOM_PROMTIONTIME once the start data is read. 24 until then: no limit. */
    public static int maxRentMinutes = 24;

    /** Set by MainActivity when it opens; the splash screen clears it. */
    public static boolean mainActivityStarted = false;

    private final List<Activity> activities = new ArrayList<Activity>();
    private final List<Activity> detailActivities = new ArrayList<Activity>();
    private boolean isAliRequest = false;
    private long launchTime;
    private long serverTimeOffset = 0L;
    private ScreenshotManager screenshotManager;
    private LeakWatcher refWatcher;

    @Override
    public void onCreate() {
        // Taken before super.onCreate and the setup below, so getLaunchTime marks the earliest
        // point of this method.
        launchTime = System.currentTimeMillis();
        super.onCreate();
        instance = this;
        refWatcher = LeakWatcher.install(this);
        screenshotManager = new ScreenshotManager(this);
        // the screens show their pictures through the one shared ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Overwrites the instance that getInstance and getContext return; onCreate already sets it.
     */
    public static void setInstance(MyApplication application) {
        instance = application;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Reads the watcher through the application context, so any context of this app, an activity
     * or a service, leads to the one watcher installed in onCreate.
     */
    public static LeakWatcher getRefWatcher(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity))
            activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The activity opened last that is still open, or null. */
    public Activity getCurrentActivity() {
        // Only creation and destruction are tracked, so this is the most recently created activity
        // not yet destroyed; it need not be the visible one if an older activity was brought
        // forward.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every open activity of the given class. */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy, so removals from the list during the loop, as removeActivity makes,
        // cannot disturb it; finish() only asks for the close, and the entry leaves the list when
        // onActivityDestroyed fires.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls))
                activity.finish();
        }
    }

    /** Leaves the app: finishes every open activity. */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared at once instead of waiting for each onActivityDestroyed; the later removals of
        // the finished activities then find nothing to remove.
        activities.clear();
        detailActivities.clear();
    }

    public boolean isAppStarted() {
        return mainActivityStarted;
    }

    /** Detail pages opened one over another; only the newest one stays open. */
    public void addDetailActivity(Activity activity) {
        // The caller adds and removes each detail screen itself; nothing else keeps this list up
        // to date.
        detailActivities.add(activity);
    }

    public void removeDetailActivity(Activity activity) {
        detailActivities.remove(activity);
    }

    public void clearDetailActivities() {
        for (Activity activity : new ArrayList<Activity>(detailActivities)) {
            activity.finish();
        }
        detailActivities.clear();
    }

    /** True while the app was opened by an Alipay sign-in: the other sign-in ways are hidden. */
    public boolean getIsAliRequest() {
        return isAliRequest;
    }

    public void setIsAliRequest(boolean isAliRequest) {
        this.isAliRequest = isAliRequest;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    /** Server time minus device time, in milliseconds. */
    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public void updateCurrentTime(long serverTimeMillis) {
        // Worked example: the server reports 1,000,500 ms while the device clock reads 1,000,000
        // ms, so the offset becomes 500, and device time plus the offset estimates server time; a
        // device clock that runs behind gives a positive offset.
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public ScreenshotManager getScreenshotManager() {
        return screenshotManager;
    }
}
