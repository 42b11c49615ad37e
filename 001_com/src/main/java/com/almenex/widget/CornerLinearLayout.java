/*
 * Rounds the corners of whatever its children draw by clipping the canvas to a rounded rectangle
 * of the view's size before drawing them.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that clips its children to rounded corners (8 dp).
 */
public class CornerLinearLayout extends LinearLayout {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public CornerLinearLayout(Context context) {
        this(context, null);
    }

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels once, e.g. 16 px at density 2.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore around the clip so it applies to the children only, not to anything
        // drawn after.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
