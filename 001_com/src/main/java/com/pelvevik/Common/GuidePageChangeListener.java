/*
 * Forwards only page selection from the pager to the screen, so the screen can mark the dot of the
 * current page. Scroll progress and state changes are ignored.
 */
package com.pelvevik.Common;

import android.support.v4.view.ViewPager;

import com.pelvevik.entity.IPageChange;

/** Passes the page the pager settles on to the screen ({@link IPageChange#setCurrentPoint}). */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final IPageChange target;

    public GuidePageChangeListener(IPageChange target) {
        this.target = target;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A null target makes the listener do nothing.
        if (target != null)
            target.setCurrentPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
