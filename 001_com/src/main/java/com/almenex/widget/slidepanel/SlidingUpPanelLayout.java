/*
 * Places its second child according to slideOffset. At 0 the panel shows panelHeight px at the
 * bottom; at 1 it is lifted by travel(), the layout height minus panelHeight.
 * onInterceptTouchEvent claims a drag that starts on the panel's top panelHeight strip once it
 * passes the touch slop, and also claims a tap above an open panel when a fade listener is set.
 * onTouchEvent turns drag distance into slideOffset. On release the panel snaps to EXPANDED at 0.5
 * or more, otherwise to COLLAPSED. Every offset change calls requestLayout and notifySlide, and
 * state changes go through changeState.
 */
package com.almenex.widget.slidepanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of two children: the main content fills it, and the panel (the second child) slides up
 * from the bottom. Collapsed, the panel shows its top panelHeight px; expanded, it covers the
 * layout. Dragging the panel moves it; on release it settles collapsed or expanded, whichever is
 * nearer. Listeners hear the slide offset (0 collapsed .. 1 expanded) and each state change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        /**
         * DRAGGING is set only by touch. HIDDEN lays out like COLLAPSED (offset 0), and ANCHORED
         * sits at 0.5.
         */
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private int panelHeight;
    private float slideOffset;
    private PanelState state = PanelState.COLLAPSED;
    /**
     * Captured on press, so each move is measured from the press and not from the previous move.
     */
    private float downY;
    private float downOffset;
    private boolean canDrag;
    private View.OnClickListener fadeOnClickListener;
    /** The touch began on the main content above an opened panel (the faded area). */
    private boolean fadeTouch;
    private final int touchSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 68 dp in pixels; at density 3 that is 204 px.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
        touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    /** Told a tap on the main content above the panel while the panel is open (not collapsed). */
    public void setFadeOnClickListener(View.OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        // null and DRAGGING are ignored, leaving offset and state unchanged.
        if (newState == null || newState == PanelState.DRAGGING) {
            return;
        }
        slideOffset = newState == PanelState.EXPANDED ? 1f : newState == PanelState.ANCHORED ? 0.5f : 0f;
        changeState(newState);
        requestLayout();
        notifySlide();
    }

    private View panel() {
        // null when there are fewer than two children; listeners then receive a null panel.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int travel() {
        // 0 when the layout is no taller than panelHeight. onTouchEvent then refuses drags, which
        // also keeps ACTION_MOVE from dividing by 0.
        return Math.max(0, getMeasuredHeight() - panelHeight);
    }

    private void changeState(PanelState newState) {
        if (newState == state) {
            return;
        }
        PanelState old = state;
        state = newState;
        // Iterates a copy, so a listener can add listeners during the callback without a
        // ConcurrentModificationException.
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(panel(), old, newState);
        }
    }

    private void notifySlide() {
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes as they are, whatever their mode. Every child is measured exactly
        // to the full size, so the panel is as tall as the layout.
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, height);
        }
        View panel = panel();
        if (panel != null) {
            // Example: height 1000, panelHeight 200, so travel is 800. Offset 0.5 gives top
            // 1000-200-400 = 400, and offset 1 gives top 0.
            int top = height - panelHeight - (int) (travel() * slideOffset);
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View panel = panel();
        if (panel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = slideOffset;
                // A drag can start only within the panel's top panelHeight px, so content lower in
                // the panel keeps its own touches.
                canDrag = event.getY() >= panel.getTop() && event.getY() <= panel.getTop() + panelHeight;
                fadeTouch = fadeOnClickListener != null && state != PanelState.COLLAPSED && event.getY() < panel.getTop();
                // Intercepting at DOWN sends the whole tap gesture to onTouchEvent, and the
                // content under it gets nothing.
                return fadeTouch;
            case MotionEvent.ACTION_MOVE:
                // Once intercepted, children get CANCEL and later moves reach onTouchEvent, which
                // uses the downY and downOffset stored here.
                return canDrag && Math.abs(event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fadeTouch) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                fadeTouch = false;
                // Only a release within the slop of the press counts as a tap on the faded area.
                if (Math.abs(event.getY() - downY) <= touchSlop) {
                    fadeOnClickListener.onClick(this);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                fadeTouch = false;
            }
            return true;
        }
        if (travel() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = slideOffset;
                View panel = panel();
                // Reached only when no child took the DOWN; returning false then gives up the rest
                // of the gesture.
                canDrag = panel != null && event.getY() >= panel.getTop() && event.getY() <= panel.getTop() + panelHeight;
                return canDrag;
            case MotionEvent.ACTION_MOVE:
                // Example: travel 800, downOffset 0, finger 200 px above the press gives 0.25. The
                // result is clamped to 0..1.
                slideOffset = Math.max(0f, Math.min(1f, downOffset + (downY - event.getY()) / travel()));
                changeState(PanelState.DRAGGING);
                requestLayout();
                notifySlide();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL also snaps, so the panel never stays in DRAGGING after a gesture ends.
                setPanelState(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                return true;
            default:
                return false;
        }
    }
}
