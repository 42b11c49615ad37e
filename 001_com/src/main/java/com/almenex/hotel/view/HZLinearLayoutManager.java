/*
 * LinearLayoutManager whose scrolling, in either orientation, can be switched off at runtime with
 * setScrollEnabled.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class HZLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public HZLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public HZLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /**
     * Each check also requires the parent's answer, so enabling never adds scrolling in an
     * orientation the manager doesn't support.
     */
    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

}
