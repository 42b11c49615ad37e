package com.pelvevik.widget;

/**
 * The host a hotel list keeps for clicks on its pull area.
 */
public interface XListViewPullClickListener {
    /** The search box of the pull area was tapped. */
    void onSearchClick(android.view.View view);
}
