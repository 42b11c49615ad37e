/*
 * Wraps a PopupWindow around one content view, either inflated from a layout id or passed in,
 * always as wide as its parent with a chosen height. Every public constructor routes to the
 * private one, which sets a transparent background and decides whether outside touches close the
 * popup. The helper methods look up views in that content view by id and do nothing when the id is
 * missing.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup that shows a layout across the width of the screen. Its views are reached through
 * {@link #findViewById}; by default a touch outside closes it.
 */
public class MyPopupWindow extends PopupWindow {

    private final View contentView;

    public MyPopupWindow(Context context, int layoutResId) {
        // The layout is inflated with a null root, so its root LayoutParams are dropped and the
        // size comes from the popup's own arguments.
        this(context, LayoutInflater.from(context).inflate(layoutResId, null), true, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public MyPopupWindow(Context context, View contentView) {
        this(context, contentView, true, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param outsideCloses whether a touch outside the popup closes it
     * @param height        the popup's height in pixels, or a LayoutParams constant
     */
    public MyPopupWindow(Context context, int layoutResId, boolean outsideCloses, int height) {
        this(context, LayoutInflater.from(context).inflate(layoutResId, null), outsideCloses, height);
    }

    private MyPopupWindow(Context context, View contentView, boolean outsideCloses, int height) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        this.contentView = contentView;
        // A background drawable, even a fully transparent one, is what lets PopupWindow react to
        // outside touches on older Android releases.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(outsideCloses);
        // Focus follows outsideCloses and overrides the true passed to super, so a popup that
        // outside touches cannot close also takes no focus.
        setFocusable(outsideCloses);
        setTouchable(true);
    }

    /**
     * Searches only the popup's own content, not the window it is shown over.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null)
            view.setOnClickListener(listener);
    }

    /**
     * Sets what the view hears of touches, and of clicks when a click listener is given.
     */
    public void setTouchListener(int viewId, View.OnTouchListener listener, View.OnClickListener clickListener) {
        View view = findViewById(viewId);
        if (view == null)
            return;
        view.setOnTouchListener(listener);
        // A null click listener leaves any click listener the view already had in place.
        if (clickListener != null)
            view.setOnClickListener(clickListener);
    }

    public void setText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        // A view that is not a TextView is left unchanged.
        if (view instanceof TextView)
            ((TextView) view).setText(text);
    }

    public void setContentLayoutBgColor(int color) {
        contentView.setBackgroundColor(color);
    }
}
