/*
 * A thumb image that turns horizontal finger movement into callbacks; touch handling does not move
 * the view itself. A drag reports a signed distance from the press point, and lifting the finger
 * reports a release, so the owner decides where the view goes. While stopMove is set, every touch
 * is swallowed. restoreTimeDistance animates the view back and clears that flag when it is done.
 */
package com.almenex.widget.slideview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

/**
 *         描述：可滑动的开锁ImageView
 */
public class SlideLockImageView extends AppCompatImageView {
    /**
     * Movement of 5 px or less from the press point is not reported as a drag.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private Context context;
    private boolean stopMove;
    int startX = 0;
    int endX = 0;
    private ValueAnimator animator;

    public SlideLockImageView(Context context) {
        super(context);
        init(context);
    }

    public SlideLockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideLockImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed, even while blocked, so parent views never receive this gesture.
        if (stopMove) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            // Only down, move and up are handled; any other action is consumed and ignored.
            case MotionEvent.ACTION_UP:
                if (onScrollListener != null) {
                    onScrollListener.onTouchReleased();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                endX = (int) event.getX();
                // Reports startX - endX, measured in this view's own coordinates; it is negative
                // when the finger moves right.
                if (Math.abs(startX - endX) > SWIPE_MIN_DISTANCE){
                    if (onScrollListener != null) {
                        onScrollListener.onDragged(startX - endX);
                    }
                }
                break;
        }
        return true;
    }


    private SlideLockImageListener onScrollListener;

    public void setOnScrollListener(SlideLockImageListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public boolean isStopMove() {
        return stopMove;
    }

    public void setStopMove(boolean stopMove) {
        this.stopMove = stopMove;
    }

    public interface SlideLockImageListener {
        void onDragged(int distanceDirent);

        void onTouchReleased();
    }

    /**
     * Slides the view from its current x to the given x over 500 ms; the parameter hides the
     * startX field.
     */
    public void restoreTimeDistance(final int startX) {
        animator = ValueAnimator.ofFloat(getX(), startX);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null && animation.getAnimatedValue() != null) {
                    setX((float) animation.getAnimatedValue());
                } else {
                    setX(0);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Touches are allowed again only once the return animation ends.
                setStopMove(false);
            }
        });
        animator.start();
    }
}
