/*
 * Wraps SmartRefreshLayout with a switch that cuts it off from touches, and keeps a list of image
 * URLs for the page. When the switch is off, both touch hooks return false without calling the
 * parent, so the refresh layout never sees the gesture.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The refresh layout of the React Native pages: pulling can be switched off, and it keeps the
 * images (URLs) that the page shows behind its header.
 */
public class MyRefreshImageBgLayout extends SmartRefreshLayout {
    private final List<String> images = new ArrayList<>();
    private boolean refreshEnable = true;

    public MyRefreshImageBgLayout(Context context) {
        super(context);
    }

    public MyRefreshImageBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    /**
     * Replaces the whole list: the old URLs are dropped first, and null leaves the list empty. The
     * array's elements are copied in, so later changes to the array do not reach the list.
     */
    public void setImageList(String[] imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(Arrays.asList(imageUrls));
        }
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return refreshEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return refreshEnable && super.onTouchEvent(event);
    }
}
