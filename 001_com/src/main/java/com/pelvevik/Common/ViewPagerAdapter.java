package com.pelvevik.Common;

import android.view.View;

import java.util.List;

/** Another name of {@link GuidePageAdapter}. */
public class ViewPagerAdapter extends GuidePageAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
