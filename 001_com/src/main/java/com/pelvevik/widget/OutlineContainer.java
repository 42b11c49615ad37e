/*
 * Wraps a single page view in a FrameLayout that paints a stroked rectangle over it after the
 * children have drawn. The colour can change at runtime through setOutlineColor, which triggers a
 * redraw.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a JazzyViewPager puts around a page when outlines are on: it draws a line round its
 * one child.
 */
public class OutlineContainer extends FrameLayout {

    private final Paint outlinePaint = new Paint();

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(0xffffffff);
        setWillNotDraw(false);
    }

    void setOutlineColor(int color) {
        outlinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The stroke straddles the rectangle's edge, so insetting by half its width (2 px for the
        // 4 px stroke) keeps the whole line inside the view.
        float half = outlinePaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, outlinePaint);
    }
}
