/*
 * Draws a pull-to-refresh header for SmartRefreshLayout as a frame-by-frame image held in one
 * ImageView. While the header is pulled, onHeaderMoving maps the drag percent to one of frames
 * 0–20 of the selected drawable array. Entering Refreshing starts a looping animation over frames
 * 20–39. onFinish plays frames 40–64 once, after a delay. Returning to None stops both animations
 * and shows frame 0. setImageType chooses the white or colored array and rebuilds both animations,
 * so it must run before any state callback. The constructor does this.
 */
package com.almenex.widget.swiperefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.pelvevik.R;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MyRefreshLayoutHeader extends InternalAbstract {
    private ImageView imageView;
    /**
     * Points at idsWhite or idsColor. Both hold 65 entries, and every index used below (0 to 64)
     * depends on that length.
     */
    private int[] ids;
    /**
     * Looping animation over frames 20–39. It is shown while the state is Refreshing.
     */
    private AnimationDrawable animationDrawable2;
    /**
     * One-shot animation over frames 40–64. It is started from onFinish.
     */
    private AnimationDrawable animationDrawable3;
    /**
     * Indices 0–19 hold the first group of drawables, 20–39 the second and 40–64 the third (25
     * entries). Adding or removing entries shifts the ranges used in setImageType and
     * onHeaderMoving.
     */
    private int[] idsWhite = new int[]{
            R.drawable.ic_refresh1_1, R.drawable.ic_refresh1_2, R.drawable.ic_refresh1_3
            , R.drawable.ic_refresh1_4, R.drawable.ic_refresh1_5, R.drawable.ic_refresh1_6
            , R.drawable.ic_refresh1_7, R.drawable.ic_refresh1_8, R.drawable.ic_refresh1_9
            , R.drawable.ic_refresh1_10, R.drawable.ic_refresh1_11, R.drawable.ic_refresh1_12
            , R.drawable.ic_refresh1_13, R.drawable.ic_refresh1_14, R.drawable.ic_refresh1_15
            , R.drawable.ic_refresh1_16, R.drawable.ic_refresh1_17, R.drawable.ic_refresh1_18
            , R.drawable.ic_refresh1_19, R.drawable.ic_refresh1_20, R.drawable.ic_refresh2_1
            , R.drawable.ic_refresh2_2, R.drawable.ic_refresh2_3, R.drawable.ic_refresh2_4
            , R.drawable.ic_refresh2_5, R.drawable.ic_refresh2_6, R.drawable.ic_refresh2_7
            , R.drawable.ic_refresh2_8, R.drawable.ic_refresh2_9, R.drawable.ic_refresh2_10
            , R.drawable.ic_refresh2_11, R.drawable.ic_refresh2_12, R.drawable.ic_refresh2_13
            , R.drawable.ic_refresh2_14, R.drawable.ic_refresh2_15, R.drawable.ic_refresh2_16
            , R.drawable.ic_refresh2_17, R.drawable.ic_refresh2_18, R.drawable.ic_refresh2_19
            , R.drawable.ic_refresh2_20, R.drawable.ic_refresh3_1, R.drawable.ic_refresh3_2
            , R.drawable.ic_refresh3_3, R.drawable.ic_refresh3_4, R.drawable.ic_refresh3_5
            , R.drawable.ic_refresh3_6, R.drawable.ic_refresh3_7, R.drawable.ic_refresh3_8
            , R.drawable.ic_refresh3_9, R.drawable.ic_refresh3_10, R.drawable.ic_refresh3_11
            , R.drawable.ic_refresh3_12, R.drawable.ic_refresh3_13, R.drawable.ic_refresh3_14
            , R.drawable.ic_refresh3_15, R.drawable.ic_refresh3_16, R.drawable.ic_refresh3_17
            , R.drawable.ic_refresh3_18, R.drawable.ic_refresh3_19, R.drawable.ic_refresh3_20
            , R.drawable.ic_refresh3_21, R.drawable.ic_refresh3_23, R.drawable.ic_refresh3_24
            , R.drawable.ic_refresh3_25, R.drawable.ic_refresh3_26};

    /**
     * Colored counterpart of idsWhite. It must keep the same 65-entry layout so the same index
     * ranges apply.
     */
    private int[] idsColor = new int[]{R.drawable.ic_refresh_color_1_1
            , R.drawable.ic_refresh_color_1_2,
            R.drawable.ic_refresh_color_1_3,
            R.drawable.ic_refresh_color_1_4,
            R.drawable.ic_refresh_color_1_5,
            R.drawable.ic_refresh_color_1_6,
            R.drawable.ic_refresh_color_1_7,
            R.drawable.ic_refresh_color_1_8,
            R.drawable.ic_refresh_color_1_9,
            R.drawable.ic_refresh_color_1_10,
            R.drawable.ic_refresh_color_1_11,
            R.drawable.ic_refresh_color_1_12,
            R.drawable.ic_refresh_color_1_13,
            R.drawable.ic_refresh_color_1_14,
            R.drawable.ic_refresh_color_1_15,
            R.drawable.ic_refresh_color_1_16,
            R.drawable.ic_refresh_color_1_17,
            R.drawable.ic_refresh_color_1_18,
            R.drawable.ic_refresh_color_1_19,
            R.drawable.ic_refresh_color_1_20,
            R.drawable.ic_refresh_color_2_1,
            R.drawable.ic_refresh_color_2_2,
            R.drawable.ic_refresh_color_2_3,
            R.drawable.ic_refresh_color_2_4,
            R.drawable.ic_refresh_color_2_5,
            R.drawable.ic_refresh_color_2_6,
            R.drawable.ic_refresh_color_2_7,
            R.drawable.ic_refresh_color_2_8,
            R.drawable.ic_refresh_color_2_9,
            R.drawable.ic_refresh_color_2_10,
            R.drawable.ic_refresh_color_2_11,
            R.drawable.ic_refresh_color_2_12,
            R.drawable.ic_refresh_color_2_13,
            R.drawable.ic_refresh_color_2_14,
            R.drawable.ic_refresh_color_2_15,
            R.drawable.ic_refresh_color_2_16,
            R.drawable.ic_refresh_color_2_17,
            R.drawable.ic_refresh_color_2_18,
            R.drawable.ic_refresh_color_2_19,
            R.drawable.ic_refresh_color_2_20,
            R.drawable.ic_refresh_color_3_1,
            R.drawable.ic_refresh_color_3_2,
            R.drawable.ic_refresh_color_3_3,
            R.drawable.ic_refresh_color_3_4,
            R.drawable.ic_refresh_color_3_5,
            R.drawable.ic_refresh_color_3_6,
            R.drawable.ic_refresh_color_3_7,
            R.drawable.ic_refresh_color_3_8,
            R.drawable.ic_refresh_color_3_9,
            R.drawable.ic_refresh_color_3_10,
            R.drawable.ic_refresh_color_3_11,
            R.drawable.ic_refresh_color_3_12,
            R.drawable.ic_refresh_color_3_13,
            R.drawable.ic_refresh_color_3_14,
            R.drawable.ic_refresh_color_3_15,
            R.drawable.ic_refresh_color_3_16,
            R.drawable.ic_refresh_color_3_17,
            R.drawable.ic_refresh_color_3_18,
            R.drawable.ic_refresh_color_3_19,
            R.drawable.ic_refresh_color_3_20,
            R.drawable.ic_refresh_color_3_21,
            R.drawable.ic_refresh_color_3_23,
            R.drawable.ic_refresh_color_3_24,
            R.drawable.ic_refresh_color_3_25,
            R.drawable.ic_refresh_color_3_26,};

    /**
     * The inflated layout must contain a view with id animationView. Calling setImageType(false)
     * here means ids and both animations are set before any callback can use them.
     */
    protected MyRefreshLayoutHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this);
        imageView = (ImageView) findViewById(R.id.animationView);
        setImageType(false);
    }

    /**
     * Each call builds new AnimationDrawables from the chosen array. The loop is 20 frames × 39 ms
     * = 780 ms per cycle, and the ending is 25 frames × 50 ms = 1250 ms, played once.
     */
    public void setImageType(boolean isColor) {
        if (isColor) {
            ids = idsColor;

        } else {
            ids = idsWhite;
        }
        //准备在刷新的动画
        animationDrawable2 = new AnimationDrawable();
        animationDrawable2.setOneShot(false);
        //结束刷新动画
        animationDrawable3 = new AnimationDrawable();
        animationDrawable3.setOneShot(true);
        for (int i = 20; i < 40; i++) {
            Drawable drawable = getResources().getDrawable(ids[i]);
            animationDrawable2.addFrame(drawable, 39);
        }
        for (int i = 40; i < 65; i++) {
            Drawable drawable = getResources().getDrawable(ids[i]);
            animationDrawable3.addFrame(drawable, 50);
        }
    }

    /**
     * The closing animation starts 800 ms after the finish call and lasts 1250 ms, so it ends at
     * 2050 ms. That is inside the 2200 ms returned here, which SmartRefreshLayout waits before it
     * retracts the header.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the view's queue, so it re-checks the view before
                // swapping in the closing animation.
                if (imageView != null) {
                    imageView.setBackground(animationDrawable3);
                    animationDrawable3.start();
                }
            }
        }, 800);
        return 2200;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None and Refreshing are handled. Every other state leaves whatever background is
        // currently shown.
        switch (newState) {
            case None:
                imageView.clearAnimation();
                animationDrawable2.stop();
                animationDrawable3.stop();
                // Resets to the first drag frame so the next pull starts from the beginning of the
                // sequence.
                imageView.setBackgroundResource(ids[0]);
                break;
            case Refreshing:
                imageView.setBackground(animationDrawable2);
                animationDrawable2.start();
                break;
        }
    }

    public void onHeaderMoving(RefreshState state, RefreshKernel kernel, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // In these states one of the animations owns the background, so drag frames must not
        // overwrite it.
        if (state == RefreshState.RefreshReleased || state == RefreshState.Refreshing || state == RefreshState.RefreshFinish) {
            return;
        }


        if (imageView != null) {
            // The frame is percent × 20, truncated. For example, percent 0.37 gives 7.4, so frame
            // 7. Percent 1.5 gives 30, which is clamped to 20, the first loop frame.
            int part = (int) (percent * 20);
            if (part > 20)
                part = 20;
            imageView.setBackgroundResource(ids[part]);
        }
    }

}
