/*
 * A ScrollView that stops taking over touches which land on registered child views, so those views
 * keep their own gestures. It also forwards scroll-change and overscroll callbacks to one optional
 * listener. Views are registered through addIgnoredView. On every intercept check, the touch point
 * is tested against the current on-screen bounds of each registered view.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView {
    //定义接口
    public interface ScrollViewListener {

        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl,
                              int oldt);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

    }
    /**
     * Null means no callbacks are sent; setScrollViewListener replaces any earlier listener rather
     * than adding a second one.
     */
    private ScrollViewListener scrollViewListener = null;

    /**
     * Views whose screen area is exempt from interception; addIgnoredView rejects duplicates, and
     * nothing in this class removes entries.
     */
    private List<View> ignoredViews = new ArrayList<View>();

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void addIgnoredView(View v) {
        if (!ignoredViews.contains(v)) {
            ignoredViews.add(v);
        }
    }

    /**
     * Ignored view bounds and the touch are both compared in screen coordinates, so nested views
     * and scrolled positions are matched in the same frame.
     */
    private boolean isTouchIgnoredView(MotionEvent ev) {
        if (ignoredViews.size() == 0) {
            return false;
        }

        // One Rect and one location array are reused for every view in the loop instead of being
        // allocated per view.
        Rect frame = new Rect();
        int[] location = new int[2];
        for (View v : ignoredViews) {
            v.getLocationOnScreen(location);
            frame.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            if (frame.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = isTouchIgnoredView(ev);
        // super is evaluated first, so ScrollView still tracks drag state for every event. Its
        // result is vetoed only when the touch falls on an ignored view, which leaves that child
        // to handle the gesture.
        return super.onInterceptTouchEvent(ev) && !flag;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY){
        super.onOverScrolled(scrollX,scrollY,clampedX,clampedY);
        if(scrollViewListener!=null){
            scrollViewListener.onOverScrolled(scrollX,scrollY,clampedX,clampedY);
        }


    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }



    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }



}
