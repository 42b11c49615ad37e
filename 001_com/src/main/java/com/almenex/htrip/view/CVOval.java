/*
 * A View that paints a white oval centred horizontally on the screen, 740dp wide and 530dp tall,
 * with its top on the view's top edge. initOval works out the oval bounds and a matching clip path
 * once, from the screen width. onDraw then clips to that path and fills the oval with the SRC_IN
 * paint.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;

public class CVOval extends View{
	private Paint paint;
	private RectF ovalBounds;
	private Path clipPath ;
	private float centerX;

	public CVOval(Context context) {
		super(context);
		initOval(context);
	}
	public CVOval(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOval(context);
	}
	private void initOval(Context context){
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 外围椭圆形区域
        centerX = CommonUtil2.getScreenWidth(context) / 2;
        clipPath = new Path();
        ovalBounds = new RectF();
        // The bounds reach 370dp on each side of the screen centre, so on any screen narrower than
        // 740dp the oval runs past both edges.
        ovalBounds.set(centerX - CommonUtil.dip2px(context, 370), 0, centerX
                + CommonUtil.dip2px(context, 370), CommonUtil.dip2px(context, 530));
        clipPath.addOval(ovalBounds, Path.Direction.CCW);
		invalidate();
	}
	
	public CVOval(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOval(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore keep the oval clip from affecting anything drawn later on the same
		// canvas.
		canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawOval(ovalBounds, paint);
        canvas.restore();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

}
