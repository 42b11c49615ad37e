/*
 * Paints a rectangle in fillColor and cuts a half-disc out of two opposite edges: top and bottom
 * when vertical, left and right otherwise. onDraw fills an offscreen layer, erases two circles
 * centred on those edges with DST_OUT, and then restores the layer onto the view.
 */
package com.almenex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

public class TwoSemicircleView extends View {
    private int fillColor = Color.WHITE;

    private boolean vertical = true;

    private Paint paint;

    private int radius;

    private PorterDuffXfermode xfermode;

    public TwoSemicircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public TwoSemicircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TwoSemicircleView);
            // Indexes 0 and 1 follow the order of the attributes in the TwoSemicircleView
            // styleable; any attribute left out keeps white and vertical.
            fillColor = array.getColor(0, Color.WHITE);
            vertical = array.getBoolean(1, true);
            array.recycle();
        }
        paint = new Paint();
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a separate layer means DST_OUT erases only this view's rectangle and not
        // what lies beneath it.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        //画布大小
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        //设置混合模式
        paint.setXfermode(xfermode);

        if (vertical) {
            radius = getWidth() / 2;
            // Example: 100 wide by 300 high gives radius 50 and circles centred at (50,0) and
            // (50,300), each removing a half-disc 100 across from its edge.
            canvas.drawCircle(radius, 0, radius, paint);
            canvas.drawCircle(radius, getHeight(), radius, paint);
        } else {
            radius = getHeight() / 2;
            canvas.drawCircle(0, radius, radius, paint);
            canvas.drawCircle(getWidth(), radius, radius, paint);
        }

        //清除混合模式
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);
    }
}
