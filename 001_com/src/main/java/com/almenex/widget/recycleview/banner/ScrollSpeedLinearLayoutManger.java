/*
 * Horizontal LinearLayoutManager whose smooth scrolls use a LinearSmoothScroller paced by the
 * speed field. The default speed of 0.03 is divided by screen density; initSpeed resets it to
 * density*0.3, so after it the time per pixel is 0.3 ms on any screen.
 */
package com.almenex.widget.recycleview.banner;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    //设置滑动速度参数
    private float speed = 0.03f;

    private Context context;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State stste, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the manager so the scroller knows which direction to move
                        // toward the target.
                        return ScrollSpeedLinearLayoutManger.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //返回：滑过1px时经历的时间
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel; after initSpeed at density 2, speed 0.6 gives
                        // 0.3, so 1000 px takes about 300 ms.
                        return speed / displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void initSpeed(){
        // Needs the context stored by the constructor.
        speed = context.getResources().getDisplayMetrics().density * 0.3f;
    }
}
