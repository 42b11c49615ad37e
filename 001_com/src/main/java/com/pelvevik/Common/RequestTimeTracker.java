package com.pelvevik.Common;

import android.os.SystemClock;

/**
 * Measures how long a hotel list request takes: {@link #start()} when the user changes the
 * sort or filter, {@link #elapsed()} when the list has arrived.
 */
public class RequestTimeTracker {

    private static final RequestTimeTracker instance = new RequestTimeTracker();

    private long startTime;

    public static RequestTimeTracker getInstance() {
        return instance;
    }

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since start(), or -1 when not started. */
    public synchronized long elapsed() {
        return startTime == 0 ? -1 : SystemClock.elapsedRealtime() - startTime;
    }
}
