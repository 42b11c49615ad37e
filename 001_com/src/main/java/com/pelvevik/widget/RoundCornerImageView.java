/*
 * An image view that clips its bitmap to a rectangle with rounded corners of 10dp. onDraw opens an
 * offscreen layer and fills a white rounded rectangle with the drawable's own paint. It then
 * switches that paint to SRC_IN, so the image drawn by super survives only where the rectangle was
 * painted. Restoring the layer composites the result onto the view. The drawable must be a
 * BitmapDrawable.
 */
package com.pelvevik.widget;

import com.pelvevik.Common.StringUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.almenex.util.Logger;

public class RoundCornerImageView extends AppCompatImageView {

	private Context context;
	/**
	 * The corner radius in pixels, computed once from 10dp.
	 */
	private int dp10;


	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundCornerImageView(Context context) {
		super(context);
        init(context);
	}

    private void init(Context context){
		this.context=context;
		dp10= StringUtil.dip2px(context.getResources(), 10);


		try {
			// The view is drawn through a software layer on API 11 and above, where setLayerType
			// exists.
			if (Build.VERSION.SDK_INT >= 11) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private PaintFlagsDrawFilter pdf=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Any drawable that is not a BitmapDrawable makes this cast throw.
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if(drawable==null||canvas==null)
			return;
		Logger.log("dev", "刷新重绘。。。");
		canvas.setDrawFilter(pdf);//图片抗锯齿
		// The separate layer makes SRC_IN composite against the rounded rectangle alone, not
		// against whatever lies under the view.
		canvas.saveLayerAlpha(new RectF(0,0,getWidth(),getHeight()),255);
		Paint paint = drawable.getPaint(); //获得画笔
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#FFFFFFFF"));
		RectF rectF=new RectF(0, 0, getWidth(),getHeight());
		canvas.drawRoundRect(rectF, dp10, dp10, paint);
		// super.onDraw draws the bitmap with this same paint, so the transfer mode applies to the
		// image pixels.
		paint.setXfermode(xfermode);
		super.onDraw(canvas);
		// Clearing the mode matters because the drawable keeps this paint, and any later draw of
		// it would otherwise still be clipped.
		paint.setXfermode(null);//记得释放掉
		// Pops the layer from saveLayerAlpha and composites the clipped image onto the canvas.
		canvas.restore();
	}
	/**
	 * A single transfer mode instance is shared by every draw.
	 */
	private PorterDuffXfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

}
