/*
 * Strokes a dashed horizontal line through the vertical middle of the view, with a Paint set up
 * once in the constructor.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal dashed line across the view.
 */
public class DashedLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
        // Dashes are 8px long with 6px gaps, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
        // The software layer makes the software renderer draw the dash effect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The line's colour, as a colour resource id. */
    public void setColor(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec. Height asks for twice the stroke width, 2 * 2 = 4px,
        // unless the spec fixes or caps it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) paint.getStrokeWidth() * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is recomputed on every draw, so it stays centred after a resize.
        float y = getHeight() / 2f;
        path.reset();
        path.moveTo(0, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
