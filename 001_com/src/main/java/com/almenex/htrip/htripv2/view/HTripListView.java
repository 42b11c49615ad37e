/*
 * A ListView that records whether it is scrolled exactly to its top or its bottom, for code that
 * must know when the list has reached an edge. onScrollChanged refreshes the flags whenever the
 * first or last item is in view. The compute methods can also be called directly to refresh a flag
 * and read it at once.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class HTripListView extends ListView {

    /**
     * Starts true because a fresh list shows its first item at the top.
     */
    private boolean isScrolledToTop = true;//是否滑动到顶部
    private boolean isScrolledToBottom = false;//是否滑动到底部
    private Context mContext;

    public HTripListView(Context context) {
        super(context);
        mContext =context;
    }

    public HTripListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
    }

    public HTripListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext =context;
    }


    public boolean isScrolledToTop(){
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom(){
        return isScrolledToBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the edge in view is rechecked, and the flag for the opposite edge is cleared. When
        // neither end item is visible, both flags keep their last values.
        if( getFirstVisiblePosition() == 0){
            computeIsTopVisible();
            isScrolledToBottom =false;
        }else if( getLastVisiblePosition()+1 == getCount()){
            computeIsBottomVisible();
            isScrolledToTop =false;
        }
    }

    /**
     * 判断是不是滑动到 顶部
     */
    public boolean computeIsTopVisible(){
        View topView = getChildAt(0);
        // Counts as top only when the first child's top is exactly 0, so a partly scrolled first
        // row, with its top below 0, does not.
        if(topView!=null && topView.getTop()==0){
            isScrolledToTop =true;
        }else{
            isScrolledToTop =false;
        }
        return isScrolledToTop;
    }

    /**
     * 判断是不是到底部
     */
    public boolean computeIsBottomVisible(){
        // With no children, getChildAt gets index -1 and returns null, so the flag becomes false.
        View bottomView = getChildAt(getChildCount()-1);
        if(bottomView!=null && bottomView.getBottom()==getHeight()){
            isScrolledToBottom =true;
        }else{
            isScrolledToBottom =false;
        }
        return isScrolledToBottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
