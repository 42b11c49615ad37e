/*
 * Keeps a ScrollView's at-top and at-bottom flags from its over-scroll callbacks, and reports
 * vertical finger movement to a listener in steps larger than the dp5 dimension.
 * dispatchTouchEvent compares each MOVE with the Y saved at DOWN or at the last report, calls the
 * listener, and then always hands the event to ScrollView.
 */
package com.almenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.pelvevik.R;

/**
 * 记录是否滚动到顶部或底部，并回调垂直滑动方向
 * 下拉为true上拉为false
 */
public class ScrollViewInViewPager extends ScrollView {
    /**
     * Starts true because a new ScrollView sits at scroll offset 0.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private Context mContext;

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    public ScrollViewInViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
    }

    public void setListener(VerticalScrollListener listener) {
        this.listener = listener;
    }

    public ScrollViewInViewPager(Context context) {
        this(context, null);
    }

    public ScrollViewInViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    float lastY;
    private VerticalScrollListener listener;

    //根据 clampedY 的值判断是否滚动到顶部或底部
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY means the requested scroll went past the range; at offset 0 that is the top
        // edge, and at any other offset it is the bottom.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, if dp5 is 10 px and lastY is 200, a move to 212 differs by 12 and
                // is reported as downward; a move to 205 is not reported.
                if (listener!=null&&Math.abs(ev.getY()-lastY)>getResources().getDimensionPixelSize(R.dimen.dp5)) {
                    listener.onVerticalScroll(isScrollToDown(ev.getY()),ev.getY(),lastY);
                    // lastY moves only after a report, so slow movement adds up until it crosses
                    // the threshold.
                    lastY=ev.getY();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrollToDown(float cur){
        // Screen Y grows downward, so a positive difference means the finger moved down.
        return (cur-lastY)>0;
    }

    public interface VerticalScrollListener{
        void onVerticalScroll(boolean isScrollToDown,float curY,float lastY);
    }
}
