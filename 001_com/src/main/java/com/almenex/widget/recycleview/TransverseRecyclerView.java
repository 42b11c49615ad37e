/*
 * Auto-scroll runs as a Runnable that posts itself again. startAutoScroll sets the flag and posts
 * the Runnable. Each run scrolls smoothly to the item after the first visible one and posts itself
 * again 3000 ms later. stopAutoScroll, or detaching from the window, clears the flag and removes
 * the Runnable.
 */
package com.almenex.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal RecyclerView of a banner that turns to the next item every 3 s while auto-scrolling.
 */
public class TransverseRecyclerView extends RecyclerView {
    private static final long INTERVAL_MS = 3000;
    private boolean autoScrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Guards against a run that was already dispatched when stop was called.
            if (!autoScrolling) {
                return;
            }
            LayoutManager manager = getLayoutManager();
            // With a layout manager other than a LinearLayoutManager, no scroll happens, but the
            // Runnable still reposts itself.
            if (manager instanceof android.support.v7.widget.LinearLayoutManager) {
                int first = ((android.support.v7.widget.LinearLayoutManager) manager).findFirstVisibleItemPosition();
                smoothScrollToPosition(first + 1);
            }
            postDelayed(this, INTERVAL_MS);
        }
    };

    public TransverseRecyclerView(Context context) {
        super(context);
    }

    public TransverseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Clearing first ensures only one copy of the Runnable is ever queued, even when start is
        // called twice.
        stopAutoScroll();
        autoScrolling = true;
        postDelayed(next, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
