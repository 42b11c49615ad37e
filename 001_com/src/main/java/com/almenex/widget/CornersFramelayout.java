/*
 * Clips its children to a rounded rectangle whose four corner radii are set one by one in pixels;
 * all start at 0, so until a setter runs the clip is a plain rectangle.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that clips its children to rounded corners; each corner has its own radius (px).
 */
public class CornersFramelayout extends FrameLayout {
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public CornersFramelayout(Context context) {
        super(context);
    }

    public CornersFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes the same radius to both slots of the corner, e.g. index 2 fills radii[4] and
     * radii[5], then asks for a redraw.
     */
    private void setCorner(int index, float radius) {
        radii[index * 2] = radius;
        radii[index * 2 + 1] = radius;
        invalidate();
    }

    public void setDrawTopLeft(float radius) {
        setCorner(0, radius);
    }

    public void setDrawTopRight(float radius) {
        setCorner(1, radius);
    }

    public void setDrawBottomRight(float radius) {
        setCorner(2, radius);
    }

    public void setDrawBottomLeft(float radius) {
        setCorner(3, radius);
    }

    /** The same radius for all four corners. */
    public void setAllDiagonal(float radius) {
        // Each of the four setCorner calls invalidates the view.
        for (int i = 0; i < 4; i++) {
            setCorner(i, radius);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
