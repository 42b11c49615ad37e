package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
