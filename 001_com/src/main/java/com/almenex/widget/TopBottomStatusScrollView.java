/*
 * Extends ScrollView with top and bottom status flags taken from over-scroll callbacks, plus a
 * Scroller for slower, timed scrolling from code. onOverScrolled and onScrollChanged record where
 * the content sits. isScrolledToTop and isScrolledToBottom combine those flags with the last
 * offset and with a check of whether the content fits. The smoothScroll methods start the
 * Scroller, and computeScroll then reads one position from it on each frame until it finishes.
 */
package com.almenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.Scroller;

public class TopBottomStatusScrollView extends ScrollView {

    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private OnScrollChangeListener onScrollChangeListener;
    private Scroller scroller;
    private int newTop;

    public TopBottomStatusScrollView(Context context) {
        super(context);
        initView(context);
    }

    public TopBottomStatusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopBottomStatusScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public boolean isScrolledToTop() {
        // newTop starts at 0, so this reads true before any scroll has been reported.
        return isScrolledToTop || (newTop <= 0);
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom || visibleAllContent();
    }

    public void setScrolledToTop(boolean bb){
        isScrolledToTop = bb;
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // At offset 0 only the top edge can be clamped; at any other offset a clamp means the
        // bottom edge was hit.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        newTop = t;
        if (onScrollChangeListener != null)
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 滑动到指定位置
     */
    public void smoothScrollToSlow(int fx, int fy, int dt) {
        // Turns an absolute target into a distance from the current offset; for example, a target
        // of 500 from 200 gives dy 300.
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        smoothScrollBySlow(dx, dy, dt);
    }

    public void smoothScrollBySlow(int dx, int dy, int dt) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, dt);
        invalidate();
    }

    public void smoothScrollToSlow(int fx, int fy, float speed) {
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        //决定滚动时间
        int duration = (int) (Math.abs(dy) / speed);
        smoothScrollBySlow(dx, dy, duration);
    }

    // 调用此方法滚动到目标位置
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // postInvalidate schedules another frame, so this runs again until computeScrollOffset
            // returns false.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public boolean visibleAllContent() {
        // Needs a first child. For example, an 800 px tall view with a 600 px child shows all of
        // it, so the bottom counts as reached.
        return getHeight() >= getChildAt(0).getHeight();
    }

}
