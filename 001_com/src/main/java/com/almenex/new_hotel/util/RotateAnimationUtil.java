/*
 * Alternates two views with a two-stage flip on the main thread: the outgoing view rotates to
 * edge-on around X, is hidden, and the incoming view rotates from the opposite edge to flat. A
 * self-reposting Runnable on a Handler drives the cycle, and start() and stop() toggle the shared
 * running flag that the Runnable checks. isFlipped records which view is currently shown.
 */
package com.almenex.new_hotel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Flips two views of the hotel detail's head in turn (one turns away around its horizontal axis,
 * the other turns in), every few seconds until stopped. The second view is shown first;
 * isFlipped: the first view is the one shown.
 */
public class RotateAnimationUtil {

    /**
     * The length of a whole flip. Each half takes DURATION / 2 = 150 ms.
     */
    static final long DURATION = 300;
    /**
     * The time from one flip's start to the next. The first flip also waits this long after
     * start().
     */
    static final long INTERVAL = 3000;

    private final View front;
    private final View back;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isFlipped;
    private boolean running;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // Lets a flip that was already posted exit quietly once stop() has cleared the flag.
            if (!running) {
                return;
            }
            // With isFlipped false, the back view turns out and the front view turns in. After the
            // toggle below, isFlipped is true and the front view is the one shown.
            final View out = isFlipped ? front : back;
            final View in = isFlipped ? back : front;
            out.animate().rotationX(90).setDuration(DURATION / 2).withEndAction(new Runnable() {
                @Override
                public void run() {
                    out.setVisibility(View.GONE);
                    // Resets the hidden view to flat, so it is not left edge-on while it waits for
                    // its next turn.
                    out.setRotationX(0);
                    // Starting at -90 makes the incoming view turn from the opposite edge, which
                    // completes the flip.
                    in.setRotationX(-90);
                    in.setVisibility(View.VISIBLE);
                    in.animate().rotationX(0).setDuration(DURATION / 2).start();
                }
            }).start();
            // Toggled as soon as the flip starts, not when the second half ends.
            isFlipped = !isFlipped;
            // Reposts itself, so flips repeat every INTERVAL until stop() removes the callback.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public RotateAnimationUtil(Context context, View front, View back) {
        this.front = front;
        this.back = back;
    }

    public void start() {
        // Prevents a second chain of posts, which would make the flips come twice as often.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(flip, INTERVAL);
    }

    public void stop() {
        running = false;
        // Removes the pending flip and cancels any rotation that is in progress on either view.
        handler.removeCallbacks(flip);
        front.animate().cancel();
        back.animate().cancel();
    }
}
