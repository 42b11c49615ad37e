/*
 * Animates a car bitmap moving right to left along an arc just above a large white circle drawn at
 * the top of the view. init fixes the geometry from the screen width and dp sizes. The white
 * circle's top sits carOffset below the view's top, while the clip circle's top touches y = 0, and
 * the car's orbit runs 2 dp below the top, inside that band. Each onDraw paints the circle and the
 * car, then posts a message to messageHandler. The handler moves carX 4 px left, wraps it back to
 * the right screen edge once the car has left on the left, recomputes carY and invalidates, so
 * drawing and the handler keep triggering each other in a continuous loop.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CVCircleCarDriver extends View {
    private Paint circlePaint;
    private Paint carPaint;
    private Path clipPath;
    private Context context;
    private float centerX;
    private double centerY;
    private double radius;
    private double orbitRadius; //小汽车运行的半径
    private double carX;
    private double carY;
    private Bitmap carBitmap;
    private int carWidth;
    private int carOffset; //汽车的偏移量
    public CVCircleCarDriver(Context context) {
        super(context);
        init(context);
    }

    public CVCircleCarDriver(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);

        carPaint = new Paint();
        carPaint.setColor(Color.WHITE);
        carPaint.setAlpha(255);
        carPaint.setAntiAlias(true);

        centerX = CommonUtil2.getScreenWidth(context) /2;
        radius = CommonUtil.dip2px(context, 530.0f);
        carWidth = CommonUtil.dip2px(context, 38.0f);
        carOffset = CommonUtil.dip2px(context, 24.0f);
        centerY = radius + carOffset; //圆心处于y轴下方
        orbitRadius = radius + carOffset - CommonUtil.dip2px(context, 2.0f); //小汽车的运行半径

        clipPath = new Path();
        // The clip uses centerY as its radius, so the clip circle reaches y = 0 while the filled
        // circle of radius radius stops carOffset lower; the car is drawn in the gap between the
        // two.
        clipPath.addCircle(centerX, (float) centerY, (float) centerY, Path.Direction.CCW);

        carX = CommonUtil2.getScreenWidth(context); //初始汽车水平方向坐标
        carY = yForX(carX);
        carBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_htrip_car, null);
        invalidate();
    }

    public CVCircleCarDriver(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawCircle(centerX, (float) centerY, (float) radius, circlePaint);
        Matrix matrix = new Matrix();
        // The angle is 0 at dx = orbitRadius, 90 at the center and 180 at dx = -orbitRadius. At
        // carX = centerX the rotation is 0 and the car sits level at the arc's top; at dx =
        // orbitRadius/2 the angle is 60, so the bitmap turns by 30 degrees. The rotation is
        // applied about the bitmap's top-left corner before the translation places that corner at
        // (carX, carY).
        matrix.postRotate(90 - angleForX(carX-centerX)); //角度旋转
        matrix.postTranslate((float) carX, (float) carY);
        canvas.drawBitmap(carBitmap, matrix, carPaint);
        canvas.restore();

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Each frame queues exactly one step message, so the car advances 4 px per drawn frame.
        // The 1 ms delay is only a minimum gap between frames.
        messageHandler.sendEmptyMessageDelayed(0, 1);
    }
    //根据小汽车的运动轨迹来计算坐标
    private double yForX(double x) {
        // Upper half of the orbit circle, from (x − centerX)² + (y − centerY)² = orbitRadius²,
        // solved for the smaller y. It yields NaN when x lies farther than orbitRadius from
        // centerX, so x must stay within that span.
        double x2 = Math.pow(orbitRadius, 2) - Math.pow((x - centerX), 2);
        return centerY - Math.sqrt(x2);
    }

    private float angleForX(double xTmp) {
        double value =xTmp/ orbitRadius;
        return (float) (Math.acos(value) * 180 / Math.PI);
    }
    //消息处理，驱动小汽车沿轨迹移动
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    carX -= 4;
                    // Example: with carWidth 100 px, the car is reset only once carX drops below
                    // −100. Its right edge has then passed the left edge of the screen.
                    if (carX < -carWidth) { //如果运行完了，位置又进行刷新
                        carX = CommonUtil2.getScreenWidth(context);
                    }
                    carY = yForX(carX);
                    invalidate();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
