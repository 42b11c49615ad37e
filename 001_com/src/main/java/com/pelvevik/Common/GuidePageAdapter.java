/*
 * Serves a fixed list of views as pager pages, each view being its own page key. instantiateItem
 * moves the view into the pager's container, and destroyItem takes it out again.
 */
package com.pelvevik.Common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pager over a fixed list of views (one page per view). */
public class GuidePageAdapter extends PagerAdapter {

    protected final List<View> views;

    public GuidePageAdapter(List<View> views) {
        // A null list becomes an empty one, so the pager shows no pages instead of failing.
        this.views = views != null ? views : new ArrayList<View>();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it is detached from any earlier parent first;
        // otherwise addView throws IllegalStateException.
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list, so the same instance is reused when its page comes back.
        container.removeView((View) object);
    }
}
