/*
 * LinearLayout that reports each setLayoutTransition call to one optional listener, after the
 * superclass has stored the transition. Only one listener is kept, and setting another replaces
 * it.
 */
package com.almenex.hotel.search.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HZLinearLayout extends LinearLayout {
    public interface LayoutTransitionListener {
        void onLayoutTransitionChanged(LayoutTransition transition);
    }

    LayoutTransitionListener hzLinearLayoutListener;

    public void setHzLinearLayoutListener(LayoutTransitionListener hzLinearLayoutListener) {
        this.hzLinearLayoutListener = hzLinearLayoutListener;
    }

    public HZLinearLayout(Context context) {
        super(context);
    }

    public HZLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HZLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setLayoutTransition(LayoutTransition transition) {
        super.setLayoutTransition(transition);
        // The callback runs after super, so the listener sees the transition already installed.
        // Null transitions are forwarded too, and with no listener set the method acts like a
        // plain LinearLayout.
        if (hzLinearLayoutListener != null)
            hzLinearLayoutListener.onLayoutTransitionChanged(transition);
    }
}
