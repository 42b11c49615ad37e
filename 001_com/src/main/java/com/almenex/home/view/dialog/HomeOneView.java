/*
 * Custom View that draws a snapshot bitmap of a HomeOneImageView, revealed from the top down.
 * onDraw clips to a rectangle from the top edge to the current progress value plus 26 dp, so
 * animating the DRAW_HEIGHT property grows the visible part. setSize should come before
 * attachImageView, because the snapshot lays the source view out at the stored size.
 * setImageHeight sets a vertical band centred in the screen area below the status bar. On finger
 * up, a touch inside that band reports an image click and any other touch an outside click.
 */
package com.almenex.home.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.Common.AppUtils;

public class HomeOneView extends View {

    private Context context;

    private HomeOneImageView imageView;
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Current reveal height in pixels, driven by DRAW_HEIGHT. onDraw caps it at the bitmap height.
     */
    private float circleRadius = 0;

    private int viewWidth = 0;
    private int viewHeight = 0;
    private int screenHeight = 0;

    private int topBound = 0;
    private int bottomBound = 0;
    private int edgeMargin = 0;
    private int extraHeight = 0;
    private TouchListener listener;

    public HomeOneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        screenHeight = AppUtils.getScreenHeight(context);
        edgeMargin = (int) (screenHeight * 0.1f);
        // Extra 26 dp below the reveal edge, so a strip of the bitmap is visible even at progress
        // 0.
        extraHeight = AppUtils.dip2px(context.getResources(), 26);
    }

    public void attachImageView(HomeOneImageView imageView) {
        this.imageView = imageView;
        // The snapshot is taken once here. Later changes to the image view don't show until this
        // is called again.
        bitmap = captureView(imageView);
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stored size overrides measurement only when both dimensions are non-zero. Otherwise
        // the parent's measure stands.
        if (viewWidth != 0 && viewHeight != 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    int bitmapWidth;
    Path clipPath;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
            // The cap overwrites the stored value, so the getter returns the clamped height after
            // a draw and further growth has no visible effect.
            if (circleRadius > bitmap.getHeight()) {
                circleRadius = bitmap.getHeight();
            }
            clipPath = new Path();
            clipPath.addRect(0, 0, bitmapWidth, circleRadius + extraHeight, Path.Direction.CW);
            canvas.clipPath(clipPath);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public void setCircleRadiusProgress(float circleRadius) {
        this.circleRadius = circleRadius;
        postInvalidate();
    }

    public float getCircleRadiusProgress() {
        return circleRadius;
    }

    /**
     * Exposes the reveal height as a float property named "drawheight", so an ObjectAnimator can
     * drive it through the getter and setter below.
     */
    public static final Property<HomeOneView, Float> DRAW_HEIGHT = new Property<HomeOneView, Float>(Float.class, "drawheight") {
        @Override
        public Float get(HomeOneView object) {
            return object.getCircleRadiusProgress();
        }

        @Override
        public void set(HomeOneView object, Float value) {
            object.setCircleRadiusProgress(value);
        }
    };

    public Bitmap captureView(View view) {
        if (null == view) {
            return null;
        }
        // The view is measured unconstrained but laid out at the stored size. If setSize hasn't
        // run, that size is 0 by 0.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec
                .UNSPECIFIED));
        view.layout(0, 0, viewWidth, viewHeight);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    private int imageHeight;

    public void setImageHeight(int imgHeight) {
        this.imageHeight = imgHeight;
        // The band is centred in the screen height minus the status bar. For example, a 1920 px
        // screen, a 60 px bar and a 1000 px image give a centre of 930, a top of 430 and a bottom
        // of 1430.
        topBound = (screenHeight - AppUtils.getStatusBarHeight()) / 2 - imgHeight / 2;
        bottomBound = (screenHeight - AppUtils.getStatusBarHeight()) / 2 + imgHeight / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = event.getX();
        // Raw Y minus the status bar height puts the touch in the same coordinates as the bounds
        // above.
        int downY = (int) event.getRawY() - AppUtils.getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Touches exactly on either bound count as outside.
                if (downY >= bottomBound || downY <= topBound) {
                    if (listener != null) {
                        listener.onOutsideClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onImageClick();
                    }
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the view receiving the gesture
        // through ACTION_UP.
        return true;
    }

    public interface TouchListener {
        void onImageClick();

        void onOutsideClick();
    }
}
