/*
 * Draws a stroked ring indicator: a faint full circle plus an arc whose extent comes from the
 * start and end trim fractions (0 to 1 of a full turn). startRefreshing fixes the arc end at 0.8
 * and spins the whole view with an endless rotation. onDraw uses the refreshing flag together with
 * endTrim to decide between the idle look and the refreshing look. View-level animation start and
 * end events are forwarded to an optional external listener.
 */
package com.almenex.widget.swiperefresh.ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.pelvevik.R;

public class ProgressRingView extends View {
    private int width;
    private int height;
    private int centerX;
    private int centerY;
    private int strokeWidth;
    private float radius;

    private float startTrim = 0f;
    private float endTrim = 0f;
    private RectF bounds;
    private boolean refreshing;
    private Paint paint;
    private boolean show = true;
    private RotateAnimation rotateAnimation;
    private Animation.AnimationListener animationListener;

    public ProgressRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The defStyle argument is not passed on. This delegates to the two-argument constructor with
     * null attrs.
     */
    ProgressRingView(Context context, int defStyle) {
        this(context, null);
    }

    private void init() {
        strokeWidth = 8;
        // The ring radius comes from the dp8 dimension, so the view size scales with screen
        // density.
        radius = getResources().getDimensionPixelSize(R.dimen.dp8);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        initAnimation();
    }

    private void initAnimation() {
        // Rotates around the view's own center: one turn every 800 ms, linear, repeating forever.
        rotateAnimation = new RotateAnimation(0.f, 360.f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);//循环
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);//重新开始
        rotateAnimation.setInterpolator(new LinearInterpolator());//线性
        rotateAnimation.setFillAfter(true);//停留在最后的位置
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The refreshing flag is also set when the rotation actually begins, not only in
                // startRefreshing.
                refreshing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void startRefreshing() {
        refreshing = true;
        // onDraw treats the view as refreshing only while endTrim is exactly 0.8. Setting it here
        // keeps the flag from being cleared on the next draw.
        setEndTrim(0.8f);
        clearAnimation();
        rotateAnimation.reset();
        startAnimation(rotateAnimation);
    }

    /**
     * This only clears the flag and requests no redraw. The change shows at the next draw, and the
     * rotation started in startRefreshing is not cancelled here.
     */
    public void stopRefreshing() {
        refreshing = false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the measure specs. For example, a radius of 16 px gives 32 + 8 stroke =
        // 40 px square, with the center at (20, 20). Half the stroke on each side keeps the ring
        // inside the view.
        width = height = (int) (radius * 2) + strokeWidth;
        centerX = width / 2;
        centerY = height / 2;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The arc's oval depends on the center computed in onMeasure, so measure must run before
        // layout.
        bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }

        // In the idle look, a 40%-opacity full circle (alpha 102 of 255) is drawn under the arc.
        // Any endTrim other than 0.8 also drops the refreshing flag.
        if (!refreshing || endTrim != 0.8f) {
            refreshing = false;
            paint.setAlpha(102);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        if (refreshing)
            paint.setAlpha(180);
        else
            paint.setAlpha(255);
        // The start angle is startTrim × 360 and the sweep is (endTrim − startTrim) × 360. Trims
        // of 0 and 0.8 give an arc from 0° sweeping 288°.
        canvas.drawArc(bounds, startTrim * 360, (endTrim - startTrim) * 360, false, paint);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * Forwards the view's own animation callbacks, with whatever animation is attached, to the
     * listener set from outside.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }


    public void setTrim(float startTrim, float endTrim) {
        this.startTrim = startTrim;
        this.endTrim = endTrim;
        postInvalidate();
    }

    public void setStartTrim(float startTrim) {
        this.startTrim = startTrim;
        postInvalidate();
    }

    public void setEndTrim(float endTrim) {
        this.endTrim = endTrim;
        postInvalidate();
    }

    /**
     * No redraw is requested, so the change applies at the next draw.
     */
    public void setShow(boolean show) {
        this.show = show;
    }
}
