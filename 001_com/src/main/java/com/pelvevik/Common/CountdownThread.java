/*
 * A daemon thread whose loop sleeps, checks the run flag, steps the counters, then calls both
 * kinds of listener on the ticker thread itself. Listeners that touch views must post to the main
 * thread themselves. run starts false, so setRun(true) has to come before start(), or run()
 * returns at once and the thread ends.
 */
package com.pelvevik.Common;

/**
 * Background ticker used by the order screens. After {@link #start()} it sleeps for the
 * configured interval (1000 ms by default) and then reports one tick, until {@link #setRun}
 * is called with false.
 * <p>
 * Each tick counts an inner seconds counter down from 60; the value after the decrement is
 * handed to the listeners, so a listener sees 59, 58, ... 0 and then 59 again. Callers treat
 * 0 as "a minute has passed".
 */
public class CountdownThread extends Thread {

    /** Seconds in one round of the inner counter. */
    public static final int ROUND = 60;

    /**
     * Tick listener. Both methods are called on every tick (the counted form first); a caller
     * overrides the one it needs.
     */
    public static abstract class CountdownListener {
        /** Called on every tick with the inner counter after the decrement (59 .. 0). */
        public void onCountdown(int tick) {
        }

        /** Called on every tick. */
        public void onCountdown() {
        }
    }

    /** Tick listener that also gets the number of ticks so far. */
    public interface OnListener {
        /**
         * @param i number of ticks since start, starting at 1
         * @param j inner counter after the decrement (59 .. 0)
         */
        void onRefresh(int i, int j);
    }

    /**
     * While false, the loop in run() exits.
     */
    private volatile boolean run;
    private volatile long sleep = 1000;
    private volatile CountdownListener listener;
    private volatile OnListener onListener;
    /**
     * counter and ticks are changed only by the ticker thread, so they need no volatile.
     */
    private int counter = ROUND;
    private int ticks;

    public CountdownThread() {
        setDaemon(true);
    }

    public void setRun(boolean run) {
        this.run = run;
        if (!run) {
            // The interrupt wakes the thread from its sleep, so it ends at once rather than up to
            // one interval later.
            interrupt();
        }
    }

    public boolean isRun() {
        return run;
    }

    /** Interval between ticks in milliseconds. */
    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void setListener(OnListener listener) {
        this.onListener = listener;
    }

    /** Stops the ticker (same as setRun(false)). */
    public void cancel() {
        setRun(false);
    }

    @Override
    public void run() {
        while (run) {
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                return;
            }
            // Checked again after the sleep, so no tick is reported after a setRun(false) that
            // arrived during the sleep.
            if (!run) {
                return;
            }
            counter--;
            ticks++;
            int tick = counter;
            // Example: counter 1 becomes 0, the listeners get 0, and counter resets to 60, so the
            // next tick reports 59.
            if (counter <= 0) {
                counter = ROUND;
            }
            // Listeners are read once into locals, so a concurrent setListener(null) cannot null
            // them between the check and the call.
            CountdownListener l = listener;
            if (l != null) {
                l.onCountdown(tick);
                l.onCountdown();
            }
            OnListener o = onListener;
            if (o != null) {
                // ticks keeps rising across rounds: the 61st tick passes i=61, j=59.
                o.onRefresh(ticks, tick);
            }
        }
    }
}
