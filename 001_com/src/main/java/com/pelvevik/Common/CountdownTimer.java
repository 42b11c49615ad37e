/*
 * Runs a daemon loop that sleeps for the interval and then calls the tick listener, repeating
 * while the running flag holds. The fields are volatile so the screen's thread can change them
 * while the loop reads them, and setRunning(false) or cancel ends the loop by clearing the flag
 * and interrupting the sleep.
 */
package com.pelvevik.Common;

import com.pelvevik.UI.fragment.My.TimerTickListener;

/**
 * Ticker of the newer order detail screen: calls {@link TimerTickListener#onTick()} on its
 * own thread every {@link #setInterval interval} milliseconds while running.
 */
public class CountdownTimer extends Thread {

    private volatile boolean running;
    private volatile long interval = 1000;
    private volatile TimerTickListener tickListener;

    public CountdownTimer() {
        // As a daemon, the timer never keeps the process alive on its own.
        setDaemon(true);
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            // The interrupt wakes a sleeping run() at once, so stopping never waits up to a whole
            // interval.
            interrupt();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setTickListener(TimerTickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void cancel() {
        setRunning(false);
    }

    @Override
    public void run() {
        // running starts false, so setRunning(true) must come before start(); otherwise run
        // returns at once and the thread cannot be started again.
        while (running) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
            // The listener is read once into a local, so a concurrent setTickListener(null) cannot
            // null it between the check and the call.
            TimerTickListener l = tickListener;
            // Checking running again after the sleep keeps a tick from firing just after a stop
            // that came too late to interrupt the sleep.
            if (running && l != null) {
                l.onTick();
            }
        }
    }
}
