/*
 * Holds the QuickAction list and the popup settings, and turns them into a shown popup in a fixed
 * order. Adding or clearing actions only marks the widget dirty; show rebuilds the action views
 * through the subclass when that flag is set, then asks the subclass for a position and an
 * animation before displaying. The position flows back from the subclass through setWidgetSpecs
 * into popupX, popupY and onTop, which show reads right after onMeasureAndLayout returns.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of quick actions anchored to a view. A subclass builds the action views
 * ({@link #populateQuickActions}), places the popup ({@link #onMeasureAndLayout}, which ends with
 * {@link #setWidgetSpecs}) and picks its animation.
 */
public abstract class QuickActionWidget extends PopupWindow {

    protected final Context mContext;
    private final List<QuickAction> quickActions = new ArrayList<QuickAction>();
    private OnQuickActionClickListener onQuickActionClickListener;
    private boolean dismissOnClick = true;
    /**
     * Set whenever the action list changes and cleared in show once the views are rebuilt, so
     * repeated shows reuse the same views.
     */
    private boolean isDirty;
    private int arrowOffsetX;
    private int arrowOffsetY;
    private int popupX;
    private int popupY;
    private boolean onTop;

    public QuickActionWidget(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background is fully transparent, so nothing shows, but the window still has a
        // background drawable, which PopupWindow needs on older platforms to react to outside
        // touches.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addQuickAction(QuickAction action) {
        if (action != null) {
            quickActions.add(action);
            isDirty = true;
        }
    }

    public void clearAllQuickActions() {
        // Clearing an empty list does nothing, so it neither calls the subclass hook nor marks the
        // widget dirty.
        if (!quickActions.isEmpty()) {
            onClearQuickActions();
            quickActions.clear();
            isDirty = true;
        }
    }

    public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
        onQuickActionClickListener = listener;
    }

    public OnQuickActionClickListener getOnQuickActionClickListener() {
        return onQuickActionClickListener;
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    public boolean getDismissOnClick() {
        return dismissOnClick;
    }

    public void setArrowOffsetX(int offset) {
        arrowOffsetX = offset;
    }

    public int getArrowOffsetX() {
        return arrowOffsetX;
    }

    public void setArrowOffsetY(int offset) {
        arrowOffsetY = offset;
    }

    public int getArrowOffsetY() {
        return arrowOffsetY;
    }

    protected int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** Where the popup goes, as worked out by onMeasureAndLayout. */
    protected void setWidgetSpecs(int x, int y, boolean onTop) {
        // onMeasureAndLayout must call this; otherwise show places the popup at the previous
        // values, or at 0,0 on first use.
        popupX = x;
        popupY = y;
        this.onTop = onTop;
    }

    /** Shows the actions next to the anchor (above it when there is more room there). */
    public void show(View anchor) {
        if (isDirty) {
            onClearQuickActions();
            populateQuickActions(quickActions);
            isDirty = false;
        }
        int[] loc = new int[2];
        // The anchor's bounds in screen coordinates: a 100×40 view at (20, 300) gives Rect(20,
        // 300, 120, 340).
        anchor.getLocationOnScreen(loc);
        Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());
        onMeasureAndLayout(anchorRect, getContentView());
        // The animation gets the final x, the side chosen and the offset set through
        // setArrowOffsetX.
        prepareAnimationStyle(popupX, onTop, arrowOffsetX);
        // With NO_GRAVITY, popupX and popupY are offsets from the window's top-left corner.
        showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
    }

    /** Takes the action views away before they are built again. */
    protected void onClearQuickActions() {
    }

    protected abstract void populateQuickActions(List<QuickAction> quickActions);

    protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

    protected abstract void prepareAnimationStyle(int requestedX, boolean onTop, int arrowX);
}
