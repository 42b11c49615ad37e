/*
 * Draws the small filled right triangle shown under the tag badge in CVHotelListItemImageTagItem.
 * It always measures as a square of lineLength pixels, whatever the parent's measure specs. The
 * fill is red until setFillColor sets another color.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.Common.StringUtil;

public class CVRightTriangleView extends View {
    /**
     * Replaced in init by 3dp converted to pixels, and later by setLineLength.
     */
    private int lineLength = 3;
    private Paint fillPaint = new Paint();

    public CVRightTriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVRightTriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context) {
        lineLength = StringUtil.dip2px(context, 3.0f);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs, so layout width and height attributes have no effect and the
        // view is always lineLength square.
        setMeasuredDimension(lineLength, lineLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path runs from the top-left corner to the top-right and then to the bottom-right
        // corner. This gives a triangle with its right angle at the top-right and its slanted edge
        // from top-left to bottom-right.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(lineLength, 0);
        path.lineTo(lineLength, lineLength);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, fillPaint);
    }

    public void setFillColor(int color){
        fillPaint.setColor(color);
        invalidate();
    }

    public void setLineLength(int length){
        lineLength = length;
        invalidate();
    }
}
