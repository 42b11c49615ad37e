/*
 * RecyclerView that can be told through setIntercept to stop intercepting touch events.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HotelListImagesRecycleView extends RecyclerView {

    private boolean intercept = false;

    public HotelListImagesRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While the flag is true, returning false lets each gesture go on to the child under the
        // finger instead of being taken by this list.
        if (intercept) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }
}
