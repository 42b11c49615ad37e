/*
 * Draws a grey full circle with an arc over it whose sweep is the share progress/max of 360
 * degrees, starting at the top, plus the score as centred text. Every setter stores its value and
 * invalidates.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to progress / max, with the score written in its middle (a hotel's
 * comment score).
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float max = 100f;
    private float progress;
    private float score;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setMax(float max) {
        // A zero or negative max falls back to 100, which also keeps the sweep division in onDraw
        // from dividing by zero.
        this.max = max > 0 ? max : 100f;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to [0, max] against the max at call time: 130 with max 100 becomes 100, and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setScore(float score) {
        this.score = score;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set(stroke, stroke, size - stroke, size - stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF8800"));
        // -90 starts at twelve o'clock; progress 75 of 100 sweeps 270 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        // The baseline is lowered by a third of the text size so the text sits near the middle; a
        // float prints like 4.5 or 4.0.
        canvas.drawText(String.valueOf(score), size / 2f, size / 2f + textPaint.getTextSize() / 3f, textPaint);
    }
}
