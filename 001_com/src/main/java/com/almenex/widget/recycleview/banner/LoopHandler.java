/*
 * A main-looper Handler that forwards each message to a weakly held callback, so queued messages
 * do not keep the callback reachable. Once the callback has been collected, messages are dropped.
 * interval is only stored and returned to callers.
 */
package com.almenex.widget.recycleview.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Drives a banner's auto-play: the messages it is sent go to the banner's handleMessage while
 * the banner lives.
 */
public class LoopHandler extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<HandlerCallback> callback;
    private final int interval;

    public LoopHandler(HandlerCallback callback, int interval) {
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // creates the handler.
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
