/*
 * Draws a white filled circle whose center sits halfway across the screen width and 530 dp below
 * the view's top, with a 530 dp radius, so the circle's top just touches the view's top edge at
 * the middle and falls away toward the sides. The geometry is fixed once in init from the screen
 * width, not from the view's measured size, so it lines up only when the view spans the screen.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;

public class CVCircle extends View{
	private Paint paint;
	private Path clipPath;
	private float halfWidth;
	private Context context;
    public CVCircle(Context context) {
		super(context);
		init(context);
	}
	
	public CVCircle(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		halfWidth = CommonUtil2.getScreenWidth(context)/2;

		clipPath = new Path();
		// The clip path is the same circle that onDraw fills, so clipping only bounds the fill to
		// that circle's own edge.
		clipPath.addCircle(halfWidth, CommonUtil.dip2px(context, 530), CommonUtil.dip2px(context, 530), Path.Direction.CCW);
		invalidate();
	}
	
	public CVCircle(Context context, AttributeSet attrs,int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Save and restore keep the circular clip from applying to anything drawn on this canvas
		// after this view.
		canvas.save();
		canvas.clipPath(clipPath);

		canvas.drawCircle(halfWidth, CommonUtil.dip2px(context, 530), CommonUtil.dip2px(context, 530), paint);
		canvas.restore();

		// Set after restore, so this filter affects later drawing on the canvas, not the circle
		// already drawn above.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}
}
