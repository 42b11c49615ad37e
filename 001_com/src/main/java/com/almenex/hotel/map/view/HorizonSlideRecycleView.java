/*
 * A RecyclerView that, once snapping is on, keeps a child centred in a horizontal strip: a drag
 * that ends in the idle state scrolls the child nearest the middle into the centre, and lifting a
 * finger over a side child scrolls that child to the middle. The scroll listener, touch dispatch
 * and interception share snapPending, isSettling and scrollState to decide when to snap. Flings
 * are sped up by a fixed factor whether or not snapping is on.
 */
package com.almenex.hotel.map.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizonSlideRecycleView extends RecyclerView {

    /**
     * This is the only constructor, so the view can only be created with attributes, as when
     * inflated from a layout.
     */
    public HorizonSlideRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean snapEnabled = false;
    private int scrollState;
    /**
     * Set when a drag starts or when touches repeat quickly while settling; the next idle state
     * snaps and then clears it.
     */
    private boolean snapPending = false;
    /**
     * True from SCROLL_STATE_SETTLING until the next idle state; a drag that begins while it is
     * true does not set snapPending.
     */
    private boolean isSettling = false;
    private RecycleViewListener recycleViewListener;
    private OnScrollListener snapScrollListener;

    public void setRecycleViewListener(RecycleViewListener recycleViewListener) {
        this.recycleViewListener = recycleViewListener;
    }

    /**
     * Each call removes the snap scroll listener of the previous call; true then adds a new one.
     */
    public void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
        removeOnScrollListener(snapScrollListener);
        if (snapEnabled) {
            snapScrollListener = new OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // For drag, then settle, then idle: the drag sets snapPending, settling sets
                    // isSettling, and at idle the centre child is snapped and both flags are
                    // reset.
                    if (newState == SCROLL_STATE_DRAGGING && !isSettling) {
                        snapPending = true;
                    } else if (newState == SCROLL_STATE_SETTLING) {
                        isSettling = true;
                    } else if (newState == SCROLL_STATE_IDLE) {
                        if (snapPending)
                            snapToView(getCenterView());
                        snapPending = false;
                        isSettling = false;
                    }
                    // The last state is kept for dispatchTouchEvent, and the listener hears of
                    // every state change.
                    scrollState = newState;
                    if (recycleViewListener != null) {
                        recycleViewListener.onScrollChanged();
                    }
                }
            };
            addOnScrollListener(snapScrollListener);
        }
    }


    /**
     * Wall-clock time in ms of the previous dispatched event, compared with the next one to detect
     * quick repeats.
     */
    private long lastTouchTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!snapEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        long downTime = System.currentTimeMillis();
        // With the 20 ms window, events at 100 and 115 ms during a settle that has turned into a
        // drag set snapPending; events at 100 and 130 ms do not.
        if (isSettling && scrollState == SCROLL_STATE_DRAGGING && downTime - lastTouchTime < 20) {
            // touches in quick succession while settling mark a pending snap
            snapPending = true;
        }
        lastTouchTime = downTime;

        int x = (int) ev.getX();
        View view = findChildNearX(x);
        // While a snap is pending every event goes to normal handling; otherwise an ACTION_UP over
        // a child other than the centre one is consumed and that child is scrolled to the middle.
        if (snapPending) {
            return super.dispatchTouchEvent(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && view != getCenterView()) {
            snapToView(view);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!snapEnabled) {
            return super.onInterceptTouchEvent(e);
        }
        int x = (int) e.getX();
        View view = findChildNearX(x);
        // Events over a non-centre child are intercepted, so that child's own touch handling does
        // not run and only the centre child receives touches.
        if (view != getCenterView()) {
            return true;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    /**
     * return the nearest view from x
     */
    private View findChildNearX(int x) {
        // Uses the first child's measured width for every child, comparing child.getX() plus half
        // that width with x. It returns null with no children, and on a tie the earlier child wins
        // because only a strictly smaller distance replaces it.
        View view = null;
        int itemWidth = 0;
        if (getChildCount() <= 0) {
            return null;
        }
        itemWidth = getChildAt(0).getMeasuredWidth();
        int minDelta = 9999;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int delta = (int) child.getX() + itemWidth / 2 - x;
            if (Math.abs(delta) < Math.abs(minDelta)) {
                view = child;
                minDelta = delta;
            }
        }
        return view;
    }

    private View getCenterView() {
        int x = getMeasuredWidth() / 2;
        return findChildNearX(x);
    }

    private void snapToView(View view) {
        if (view == null) {
            return;
        }
        // Any current scroll is stopped first so the smooth scroll starts from rest; an offset of
        // 0 means the child is already centred, and no scroll is made.
        stopScroll();
        int offset = getScrollOffset(view);
        if (offset != 0) {
            smoothScrollBy(offset, 0);
        }
    }

    /**
     * The result is the distance from this view's centre to the child's centre, so smoothScrollBy
     * moves the child into the middle.
     */
    private int getScrollOffset(View view) {
        // In a 1080 wide view, a 600 wide child at x 700 with no scroll gives 700 + 300 - 540 =
        // 460, a scroll of 460 to the right.
        int offset = (int) view.getX() - view.getScrollX() + view.getWidth() / 2 - getWidth() / 2;
        return offset;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Horizontal velocity is multiplied by 1.3 and truncated, so 1000 becomes 1300; vertical
        // velocity is unchanged.
        return super.fling((int) (velocityX * 1.3), velocityY);
    }

    /**
     * Called on every scroll state change while snapping is enabled.
     */
    public interface RecycleViewListener {
        void onScrollChanged();
    }
}
