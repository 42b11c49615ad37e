/*
 * Runs one repeating daemon Timer per string key and keeps its listener in a second map under the
 * same key. The first tick comes one second after register, and later ticks follow every second. A
 * listener that is replaced or cancelled hears onFinish. The lazy singleton and both maps are
 * guarded by the instance lock.
 */
package com.almenex.hotel.hotellistv3.list.countdown;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The second timers of the hotel list (last room, exclusive price), one per key. A listener hears every
 * second on a timer thread until its key is cancelled; registering a key again replaces its timer.
 */
public class CountDownManager {

    private static final long PERIOD_MILLIS = 1000;

    private static CountDownManager instance;

    private final Map<String, Timer> timers = new HashMap<>();
    private final Map<String, CountDownListener> listeners = new HashMap<>();

    public static synchronized CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }
        return instance;
    }

    public synchronized void register(String key, final CountDownListener listener) {
        // Closes any earlier countdown of the key first, so its listener hears onFinish and two
        // timers never tick for one key.
        cancel(key);
        Timer timer = new Timer(key, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, never on the caller's thread.
                listener.onTick();
            }
        }, PERIOD_MILLIS, PERIOD_MILLIS);
        timers.put(key, timer);
        listeners.put(key, listener);
    }

    /**
     * Stops the timer of the key; its listener hears onFinish.
     */
    public synchronized void cancel(String key) {
        Timer timer = timers.remove(key);
        CountDownListener listener = listeners.remove(key);
        if (timer != null) {
            timer.cancel();
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface CountDownListener {
        void onTick();

        void onFinish();
    }
}
