/*
 * Moves its first child down with the finger and turns a long enough release into a refresh. The
 * intercept hook records where the finger went down and claims the gesture once it runs downward
 * past the touch slop while the child is at its top. From then on, onTouchEvent turns each move
 * into a translation through moveTo, which also reports the offset to the listener. The hooks
 * share downY, offset and refreshing; while refreshing, all touches are refused until
 * finishRefresh or resetRefreshState clears the flag.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container of one content view: pulled down while the content is at its top,
 * the content follows the finger at half speed (onPullOffset / onPullDistance / onProgress tell
 * the offset). Released beyond the threshold it refreshes (onRefreshStart, onRefresh); on every
 * release onRefreshEnd follows. finishRefresh / refreshComplete put the content back.
 */
public class MyRefreshLayout extends FrameLayout {

    /** Told the pull and the refresh; override the callbacks used. */
    public abstract static class RefreshListener {
        public void onRefresh() {
        }

        public void onRefreshStart() {
        }

        public void onRefreshEnd() {
        }

        public void onPullOffset(int offsetY) {
        }

        public void onRefreshOffset(int offsetY) {
        }

        public void onPullDistance(int distance) {
        }

        public void onProgress(float progress) {
        }
    }

    private final int touchSlop;
    private final int threshold;
    private RefreshListener listener;
    private boolean canRefresh = true;
    private boolean refreshing;
    private float downY;
    private int offset;
    private boolean refreshImageType;

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is 64 dp in pixels, e.g. 192 px at density 3; moveTo also divides
        // by it for the progress.
        threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /** Picks the picture style of the pull header (true: the image header of the home page). */
    public void setRefreshImageType(boolean refreshImageType) {
        this.refreshImageType = refreshImageType;
    }

    /** Puts the pull back to its idle state: not refreshing, content at the top. */
    public void resetRefreshState() {
        refreshing = false;
        moveTo(0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The refresh is done: the content goes back to the top. */
    public void finishRefresh() {
        refreshing = false;
        moveTo(0);
    }

    public void refreshComplete() {
        finishRefresh();
    }

    /**
     * Only the child at index 0 is moved. With no child this gives null, and the translation is
     * left out.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The only place the offset changes: it stores the offset the release check reads, translates
     * the content without relayout, and gives all four callbacks the same pixel value. Progress is
     * capped at 1, e.g. with a threshold of 192 an offset of 96 gives 0.5 and an offset of 300
     * gives 1.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        View content = content();
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (listener != null) {
            listener.onPullOffset(newOffset);
            listener.onRefreshOffset(newOffset);
            listener.onPullDistance(newOffset);
            listener.onProgress(Math.min(1f, newOffset / (float) threshold));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (!canRefresh || refreshing || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Claims the gesture only for a downward travel beyond the slop while
                // canScrollVertically(-1) is false, so the content cannot scroll further up;
                // otherwise the child keeps scrolling.
                return event.getY() - downY > touchSlop && !content.canScrollVertically(-1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canRefresh || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows at half the finger's travel and never goes above its rest
                // place, e.g. a 400 px pull gives an offset of 200.
                moveTo((int) Math.max(0, (event.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a listener even a long pull springs back. While refreshing, the content
                // stays where it was released, not at the threshold; the jump back to 0 is
                // immediate, with no animation.
                if (offset >= threshold && listener != null) {
                    refreshing = true;
                    listener.onRefreshStart();
                    listener.onRefresh();
                } else {
                    moveTo(0);
                }
                if (listener != null) {
                    listener.onRefreshEnd();
                }
                return true;
            default:
                return false;
        }
    }
}
