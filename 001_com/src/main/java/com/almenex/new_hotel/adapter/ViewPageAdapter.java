/*
 * Serves a fixed list of prebuilt views as pager pages. Each page's key object is the view itself,
 * so isViewFromObject is an identity check. Pages are added to and removed from the container as
 * the pager asks.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are already built views (the pages of the hotel detail's special items).
 */
public class ViewPageAdapter extends PagerAdapter {

    private final List<View> views = new ArrayList<>();

    public ViewPageAdapter(Context context, List<View> views) {
        if (views != null) {
            this.views.addAll(views);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that still has a parent is not added again, because addView on such a view throws
        // IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
