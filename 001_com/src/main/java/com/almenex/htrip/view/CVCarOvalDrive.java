/*
 * Animates a car bitmap sliding from right to left along the top edge of a white oval drawn in the
 * view's upper part. init sizes the oval from the screen width and places the car at the right
 * edge. onDraw clips to the oval, paints the oval and the car, then posts a message 10 ms later.
 * DriveHandler answers by moving the car 1 dp left, recomputing its height with getArcTop and
 * invalidating, which runs onDraw again, so drawing and stepping keep each other going. carX and
 * carY are the shared state and give the bitmap's top-left corner.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;

public class CVCarOvalDrive extends View {
    private Paint paint;
    Context context;
    double carX;
    double carY;
    private float halfWidth;
    Bitmap carBitmap;
    private Path ovalPath;
    RectF ovalRect;
    /**
     * Created with the view, so its messages run on the thread that constructed the view; it keeps
     * a strong reference to the view.
     */
    Handler handler = new DriveHandler(this);

    public CVCarOvalDrive(Context context) {
        super(context);
        init(context);
    }

    public CVCarOvalDrive(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCarOvalDrive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        carBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_htrip_car, null);
        // Starts at the screen's right edge, where the bitmap drawn from carX lies fully off
        // screen.
        carX = CommonUtils.getScreenWidth(context);
        halfWidth = CommonUtils.getScreenWidth(context) / 2;
        carY = getArcTop(carX);

        ovalPath = new Path();
        ovalRect = new RectF();
        // A 740 dp by 530 dp box centred on the screen's middle column with its top at y 0, so the
        // oval's centre is 265 dp down and its semi-axes are 370 dp and 265 dp, the values
        // getArcTop uses.
        ovalRect.set(halfWidth - ListUtils.dip2px(context, 370.0F), 0, halfWidth + ListUtils.dip2px(context, 370.0F), ListUtils.dip2px(context, 530.0F));
        ovalPath.addOval(ovalRect, Path.Direction.CCW);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        android.util.Log.i("jinxia", "x = " + carX + ", y = " + carY + ", half = " + halfWidth + ",screen = " + halfWidth * 2);
        canvas.save();
        // Only the part of the car bitmap that lies inside the oval is painted.
        canvas.clipPath(ovalPath);
        canvas.drawOval(ovalRect, paint);
        canvas.drawBitmap(carBitmap, (float) carX, (float) carY, paint);
        canvas.restore();
        // Each frame queues the next step, so the animation needs no separate timer.
        handler.sendEmptyMessageDelayed(0, 10);

    }

    //椭圆上半弧在 carX 处的纵坐标
    private double getArcTop(double carX) {
        // Solves the ellipse equation for the upper half, y = b - b*sqrt(1 - (x-h)^2/a^2) with a =
        // 370 dp, b = 265 dp and h = halfWidth; at x = h the result is 0, the oval's top, and at x
        // = h ± 370 dp it is 265 dp, the centre height.
        double top = ListUtils.dip2px(context, 265.0F)
                - Math.sqrt(Math.pow(ListUtils.dip2px(context, 265.0F), 2)
                * (1 - Math.pow((carX - halfWidth), 2f) / Math.pow(ListUtils.dip2px(context, 370.0F), 2f)));
        return top;
    }

    /**
     * Moves the car one step to the left along the oval's upper arc on every message and redraws;
     * past the left edge it starts again at the right edge.
     */
    static class DriveHandler extends Handler {
        private final CVCarOvalDrive view;

        DriveHandler(CVCarOvalDrive view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any other step still queued, since every onDraw posts one and several draws
            // can happen before a step runs; this keeps the car to 1 dp per message handled.
            removeMessages(0);
            view.carX -= ListUtils.dip2px(view.context, 1.0F);
            // Wraps only once the whole bitmap has passed the left edge: with a bitmap 60 px wide,
            // carX must fall below -60 before it jumps back to the screen width.
            if (view.carBitmap != null && view.carX < -view.carBitmap.getWidth()) {
                view.carX = view.halfWidth * 2;
            }
            view.carY = view.getArcTop(view.carX);
            view.invalidate();
        }
    }
}
