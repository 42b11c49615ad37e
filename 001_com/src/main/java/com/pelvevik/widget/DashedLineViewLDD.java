/*
 * Custom view that draws a single horizontal grey dashed line across its full width, 6 px from the
 * top. The constructor reads a colour and a width from the DashedLineViewLDD styleable into
 * lineColor and lineWidth. onDraw paints with its own fixed colour, 1 px stroke and dash pattern.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

/**
 * @Description:  划虚线
 * @FileName: com.pelvevik.widget.DashedLineViewLDD.java
 */
public class DashedLineViewLDD extends View {

	int lineColor;
	float lineWidth;
	
	public DashedLineViewLDD(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Indexes 0 and 1 are the styleable's first two attributes; when unset they default to
		// black and 2 px.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedLineViewLDD);
		lineColor = a.getColor(0, Color.BLACK);
		lineWidth = a.getDimension(1, 2);
		
		// Returns the TypedArray to its pool, so it must not be read after this line.
		a.recycle();
	}

	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);//设置空心
		paint.setColor(android.graphics.Color.parseColor("#636363"));
		paint.setStrokeWidth(1);//线宽
		Path path= new Path ( ) ;
		// The line sits at y = 6, so the view must be taller than 6 px for it to show.
		path.moveTo(0, 6);
		path.lineTo(this.getWidth(), 6);
		// DashPathEffect needs an even count of intervals; {8, 5, 8, 5} is the same 13 px cycle
		// written twice.
		PathEffect effects = new DashPathEffect( new float [] { 8, 5, 8, 5 }, 1);
		//new float [] { 8, 5, 8, 5} 中 8,5 为实线和空白的长度,1 为偏移量
		paint.setPathEffect(effects); //设置绘制的线为虚线
		canvas.drawPath(path, paint);
	}

}
