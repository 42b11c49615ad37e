/*
 * A RecyclerView that does not intercept mostly vertical drags, and can scroll itself horizontally
 * by a set distance with a linear animation. unTouchMove links the two. animateScrollBy sets it,
 * and the animation scrolls only while it stays true. Any move event reaching
 * onInterceptTouchEvent clears it, which stops further animated steps.
 */
package com.almenex.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

public class HomeRecyclerView extends RecyclerView {
    private float downX, downY; // 按下时的坐标
    private int scrollOffset;
    private boolean unTouchMove;

    public boolean isUnTouchMove() {
        return unTouchMove;
    }

    public void setUnTouchMove(boolean unTouchMove) {
        this.unTouchMove = unTouchMove;
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Down stores the start point; each later move compares total travel from it.
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                unTouchMove = false;
                //判断是否是垂直滑动，是则不处理
                float offsetY = Math.abs(e.getY() - downY);
                float offsetX = Math.abs(e.getX() - downX);
                // When vertical travel exceeds horizontal, returning false keeps this view from
                // taking over the gesture.
                if (offsetY > offsetX) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 使RecyclerView每次滑动相同距离
     *
     * @param distance 每次滑动的距离
     * @param duration 滑动时间
     */
    public void animateScrollBy(final int distance, int n, int duration) {
        scrollOffset = 0;
        unTouchMove = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float update = (float) valueAnimator.getAnimatedValue();
                // scrollOffset holds minus the previous frame's offset, so each frame scrolls only
                // the new increment: with distance 100, frames at 0.1 and 0.25 give scrollBy(10),
                // then scrollBy(-10 + 25) = 15, adding up to the full distance over the run.
                int offset = (int) (update * distance);
                if (unTouchMove) {
                    scrollBy(scrollOffset + offset, 0);
                }
                scrollOffset = -offset;
            }
        });
        animator.start();
    }

}
