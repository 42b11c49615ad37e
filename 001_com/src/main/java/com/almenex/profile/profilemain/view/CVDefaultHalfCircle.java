/*
 * Draws a fixed grey arc as a thick, round-capped stroke sized from the view's width.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.Common.StringUtil;

public class CVDefaultHalfCircle extends View{

    /**
     * Android measures angles clockwise from three o'clock. Starting at 170 and sweeping 200
     * degrees draws over the top, from just below the left edge to just below the right edge.
     */
    private float startAngle = 170.0F; //弧型起始角度
    private float sweepAngle = 200.0F; //弧型扫过的角度
    float ringDiameter = 2.0F;//弧型环宽
    String strokeColor = "#e3e3e3"; //弧型颜色
    float strokeWidth = 2.0F; //画笔宽度
    private Paint paint = new Paint();

    public CVDefaultHalfCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both the ring width and the stroke width become 24dp, replacing the 2.0 defaults.
        this.ringDiameter = StringUtil.dip2px(context, 24.0F);
        this.strokeWidth = StringUtil.dip2px(context, 24.0F);
    }

    public CVDefaultHalfCircle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth(); //确定view的宽度
        int mRadius = viewWidth / 2; //确定默认画布的半径
        //获取半圆环的外切正方形的参数
        int rectBorder = (int) (mRadius - this.ringDiameter / 2.0F) - 2;
        // 弧形的颜色
        paint.setColor(Color.parseColor(strokeColor));// 设置画笔颜色
        paint.setStyle(Paint.Style.STROKE); //空心弧
        paint.setAntiAlias(true); //设置画笔为抗锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);//仅 Paint.STROKE 空心有效

        // 粗细
        paint.setStrokeWidth(strokeWidth);// 设置画笔的宽度
        RectF rectF = new RectF(mRadius - rectBorder - 1,
                mRadius - rectBorder - 1, mRadius + rectBorder + 1,
                mRadius + rectBorder + 1);// 用于定义圆弧的形状和大小的界限
        canvas.drawArc(rectF, startAngle, sweepAngle,false, paint);// 画圆弧
    }

}
