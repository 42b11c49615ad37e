/*
 * Keeps one integer per caller-supplied key in the preferences, with "startAdShowCount_" put in
 * front of the key, through a lazily created singleton.
 */
package com.almenex.loading;

import com.pelvevik.Common.PreferenceUtils;

/**
 * Counts how often each start-page ad was shown (per member and image), in the preferences.
 */
public class StartAdShowCounter {
    private static final String PREFIX = "startAdShowCount_";
    private static StartAdShowCounter instance;

    public static synchronized StartAdShowCounter getInstance() {
        if (instance == null) {
            instance = new StartAdShowCounter();
        }
        return instance;
    }

    public int getShowCount(String key) {
        // A key never counted reads 0; e.g. after two addShowCount("a") calls, getShowCount("a")
        // returns 2.
        return PreferenceUtils.getInt(PREFIX + key, 0);
    }

    public void addShowCount(String key) {
        PreferenceUtils.putInt(PREFIX + key, getShowCount(key) + 1);
    }
}
