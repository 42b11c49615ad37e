/*
 * Turns the horizontal ViewPager into a vertical one. Touch coordinates are swapped before the
 * base class sees them, and a page transformer cancels the horizontal motion and slides pages
 * vertically instead. During a move the pager takes a vertical drag only when the current child is
 * at the matching edge, going by the setter flags or the ChildScrollStatusListener. A scrolled
 * child therefore keeps its own drags until it reaches its top or bottom.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class VerticalViewPager extends ViewPager {
    ChildScrollStatusListener childScrollListener;
    private boolean childScrolledToTop = true;//子view是否在顶部 默认子view在初始视图是顶部
    private boolean childScrolledToBottom = false;//子view是否在底部
    private boolean pagingEnabled = true;
    private int touchSlop;
    /**
     * Y of the last down event or intercepted move, in original coordinates, because the event is
     * swapped back before it is read.
     */
    float lastTouchY;

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setChildScrolledToTop(boolean childScrolledToTop) {
        this.childScrolledToTop = childScrolledToTop;
    }

    public void setChildScrolledToBottom(boolean childScrolledToBottom) {
        this.childScrolledToBottom = childScrolledToBottom;
    }

    public void setOnChildScrollStatusListener(ChildScrollStatusListener listener){
        childScrollListener =listener;
    }
    public interface ChildScrollStatusListener{
        boolean isChildAtTop();//判断子view是否在顶部方法
        boolean isChildAtBottom();//判断子view是否在底部方法
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Pages beyond -1 or 1 are hidden. Visible ones get translationX of -width times
            // position, which cancels the base horizontal offset, and translationY of height times
            // position, so position 0.5 moves a page half a height down.
            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);

                view.setTranslationX(view.getWidth() * -position);

                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            } else {
                view.setAlpha(0);
            }
        }
    }


    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapTouchCoordinates(MotionEvent event) {

        float width = getWidth();
        float height = getHeight();

        // Maps proportionally, so a touch at 25% of the height becomes x at 25% of the width.
        // Swapping twice restores the original point.
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The event is swapped for the base class and swapped straight back, so the checks
            // below read original coordinates.
            boolean intercepted = super.onInterceptTouchEvent(swapTouchCoordinates(ev));
            swapTouchCoordinates(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A downward drag past the touch slop while the child is at its top lets the
                    // pager take the gesture; an upward one does the same when the child is at its
                    // bottom.
                    if(ev.getY()-lastTouchY>touchSlop&&(childScrolledToTop||childScrollListener!=null&& childScrollListener.isChildAtTop())){
                        lastTouchY = ev.getY();
                        return true;
                    }else if(ev.getY()-lastTouchY<0&&Math.abs(ev.getY()-lastTouchY)>touchSlop&&(childScrolledToBottom||childScrollListener!=null&&childScrollListener.isChildAtBottom())){
                        lastTouchY = ev.getY();
                        return true;
                    }
                    // Any other move is left to the child, whatever the base class returned.
                    return false;
                default:
                    break;
            }
            return intercepted;
        }catch (Exception e){

        }
        // Reached only when the base class throws; the exception is dropped and the event is not
        // intercepted.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(swapTouchCoordinates(event));
        }catch (Exception e){

        }
        // An exception from the base class makes the event count as unhandled.
        return false;
    }

}
