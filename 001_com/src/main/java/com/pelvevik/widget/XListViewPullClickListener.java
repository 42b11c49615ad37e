package com.pelvevik.widget;

/**
 * The host a hotel list keeps for clicks on its pull area.
 */
public interface XListViewPullClickListener {
}
