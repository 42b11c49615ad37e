/*
 * Cuts a row of transparent circular notches along the top edge of a LinearLayout, giving a
 * ticket-style perforated border. The paint uses CLEAR, so it erases pixels instead of adding
 * color. drawCircles runs from onDraw and again after each child is drawn, so the notches also cut
 * through child content that overlaps the top edge.
 */
package com.almenex.widget;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;

/**
 * 优惠券虚线背景
 */

public class TicketBaseView extends LinearLayout {

    private Path circlesPath = new Path();
    private Paint paint;
    //圆形的半径
    float circleRadius;
    // 圆形之间的间隔
    float circleSpace;

    private ViewGroup.LayoutParams layoutParams;

    public TicketBaseView(Context context) {
        super(context);
        init(context);
    }

    public TicketBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TicketBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Drawing into the view's own hardware layer limits the CLEAR paint to erasing this view's
        // pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        circleRadius = AppUtils.dip2px(context, 4f);
        circleSpace = AppUtils.dip2px(context, 5f);

        // Read during construction, before the view is attached, so this may be null; drawCircles
        // reads it again once the view has been laid out.
        layoutParams = getLayoutParams();
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Drawing the circles after each child keeps the notches visible through children that
        // cover the top edge.
        boolean result = super.drawChild(canvas, child, drawingTime);
        drawCircles(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCircles(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the children stops canvas changes made while drawing them
        // from carrying over into later drawing.
        if (canvas != null)
            canvas.save();
        super.dispatchDraw(canvas);
        if (canvas != null)
            canvas.restore();
    }

    private void drawCircles(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        w = getWidth();
        circleWidth = circleRadius*2+circleSpace;
        // For example, with a radius of 8 px and a gap of 10 px, circleWidth is 26, so a width of
        // 300 gives 11 circles and 14 px left over. Half of that, 7 px, is added to each centre so
        // the row sits centred.
        totalCount = (int) (w / circleWidth);
        reWidth = w- totalCount* circleWidth;
        layoutParams = getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams){
            layoutLeft=((MarginLayoutParams)layoutParams).leftMargin;
        } else {
            layoutLeft=0;
        }

        // The shift is getLeft() minus the left margin; for example, left 12 with margin 12 gives
        // 0.
        lay_left = getLeft()-layoutLeft;
        // 每次绘制前清空，避免圆形重复累加
        circlesPath.reset();
        for (int i = 0; i < totalCount; i++) {
            // The centre sits radius/4 above the top edge, so each notch reaches 3/4 of the radius
            // into the view; with radius 8 px that is 6 px.
            circlesPath.addCircle(i* circleWidth + circleRadius +lay_left+ reWidth /2f, -circleRadius /4,
                circleRadius, Path.Direction.CW);
        }
        canvas.drawPath(circlesPath, paint);
    }
    /**
     * These values are recomputed on every drawCircles call and hold no meaning between draws.
     */
    int totalCount,layoutLeft,lay_left;

    float reWidth,circleWidth, w;

}
