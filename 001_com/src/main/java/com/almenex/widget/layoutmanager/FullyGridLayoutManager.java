/*
 * A GridLayoutManager that reports it cannot scroll vertically, so the RecyclerView does not
 * scroll vertically in response to gestures.
 */
package com.almenex.widget.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager for a RecyclerView inside a scroll view: it does not scroll itself, so the
 * RecyclerView takes the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Always false, whatever the orientation or content size.
        return false;
    }
}
