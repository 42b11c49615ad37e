package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class JazzyViewPager extends ViewPager {
    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
