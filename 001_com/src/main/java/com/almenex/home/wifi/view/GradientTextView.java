/*
 * The gradient is built in onSizeChanged from the text color and the width. It is set as the
 * paint's shader only while animating and is shifted one step per frame in onDraw. Each onDraw
 * schedules the next one 50 ms later, so the light runs as a redraw loop that stops once
 * setAnima(false) clears the flag.
 */
package com.almenex.home.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "wifi连接中" text of the connecting page: while animated, a band of light runs across the
 * text from left to right; otherwise it is drawn plainly.
 */
public class GradientTextView extends TextView {
    private static final int STEP_DELAY = 50;

    /**
     * Spans x from -w to 0, with the text color at both ends and white at -w/2. CLAMP extends the
     * text color beyond that span, so only the moving band is lit.
     */
    private LinearGradient gradient;
    private final Matrix gradientMatrix = new Matrix();
    private int viewWidth;
    /**
     * Current shift of the gradient in pixels, from 0 to 2 * viewWidth.
     */
    private int translate;
    private boolean animating;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts (true) or stops (false) the running light. */
    public void setAnima(boolean anima) {
        animating = anima;
        // Each start begins the band again from the left.
        translate = 0;
        if (!anima) {
            getPaint().setShader(null);
        } else if (gradient != null) {
            getPaint().setShader(gradient);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (w > 0) {
            int color = getCurrentTextColor();
            gradient = new LinearGradient(-w, 0, 0, 0, new int[]{color, 0xffffffff, color},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            if (animating) {
                getPaint().setShader(gradient);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && gradient != null && viewWidth > 0) {
            // Example, width 200: each frame adds 20, so the white centre moves from -80 to 300
            // over 20 frames, about one second. Past 200 it is off the text, which gives a pause,
            // and then the shift resets to 0.
            translate += viewWidth / 10;
            if (translate > 2 * viewWidth) {
                translate = 0;
            }
            // The matrix is set after the text has been drawn, so the new position shows on the
            // next frame.
            gradientMatrix.setTranslate(translate, 0);
            gradient.setLocalMatrix(gradientMatrix);
            postInvalidateDelayed(STEP_DELAY);
        }
    }
}
