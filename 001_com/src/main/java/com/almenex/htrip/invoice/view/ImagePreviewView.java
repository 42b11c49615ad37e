/*
 * Keeps the zoom in a Matrix and a separate scale value, updated by two detectors that both see
 * every touch. Pinches multiply the scale within 1 to 4 around the fingers' focus. Drags move the
 * picture only while zoomed, and a double tap resets both values. applyZoom then copies the
 * matrix's scale and translation onto the view's own scale and translation properties, so the view
 * is transformed as a whole rather than its drawable.
 */
package com.almenex.htrip.invoice.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A picture to look at closely (the invoice preview, the hotel photos): pinch to zoom (1x to 4x),
 * drag the zoomed picture, double tap to go back to 1x. A finger going down and a single tap are
 * told to the listener (the pages close or toggle their bars with the tap).
 */
public class ImagePreviewView extends AppCompatImageView {

    public interface OnSingleTapUpListener {
        void onSingleTapUp();

        /** A finger went down on the picture. */
        void onTapDown();
    }

    private static final float MAX_SCALE = 4f;

    /**
     * Holds the combined pinch and drag transform. It must stay in step with scale, which onScale
     * uses for clamping.
     */
    private final Matrix zoom = new Matrix();
    /**
     * The zoom factor so far, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private OnSingleTapUpListener singleTapUpListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImagePreviewView(Context context) {
        super(context);
        init(context);
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The wanted factor is clamped and then turned back into the step actually
                // allowed. At scale 3.5, a factor of 1.5 would give 5.25; this is capped at 4, and
                // the matrix is scaled by 4/3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (singleTapUpListener != null) {
                    singleTapUpListener.onTapDown();
                }
                // Returning true from onDown lets GestureDetector go on to report taps, double
                // taps and scrolls for this touch.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapUpListener != null) {
                    singleTapUpListener.onSingleTapUp();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = 1f;
                zoom.reset();
                applyZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 drags are ignored, so the unzoomed picture cannot be moved.
                if (scale > 1f) {
                    zoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }
        });
    }

    public void setOnSingleTapUpListener(OnSingleTapUpListener listener) {
        this.singleTapUpListener = listener;
    }

    /** The zoom is shown by scaling and moving the view itself (from its top left corner). */
    private void applyZoom() {
        // A scale of 1 or less also clears any leftover translation, so the view always returns
        // exactly to its place.
        if (scale <= 1f) {
            zoom.reset();
        }
        float[] values = new float[9];
        zoom.getValues(values);
        setPivotX(0);
        setPivotY(0);
        setScaleX(values[Matrix.MSCALE_X]);
        setScaleY(values[Matrix.MSCALE_Y]);
        setTranslationX(values[Matrix.MTRANS_X]);
        setTranslationY(values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true, so the view keeps every touch of a gesture. Both detectors receive
        // each event, the scale detector first.
        return true;
    }
}
