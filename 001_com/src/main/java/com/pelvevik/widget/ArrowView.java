/*
 * Draws an upward-pointing triangle: a body filled with the child background color and grey
 * outlines on its two slanted sides. The bottom edge is left unstroked. Both paints are built once
 * in init and reused on every draw.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;
import com.almenex.utils.LogUtils;

public class ArrowView extends View {

	private Context context;
	private Paint linePaint, fillPaint;
	private int colorCCC;
	private int colorWhite;

	public ArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		colorCCC = context.getResources().getColor(R.color.color_ccc);
		linePaint = new Paint();
		linePaint.setAntiAlias(true); // 锯齿不显示
		linePaint.setStyle(Paint.Style.STROKE);// 空心
		linePaint.setStrokeWidth(1);
		linePaint.setColor(colorCCC);

		colorWhite = context.getResources().getColor(R.color.ui_child_bg);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true); // 锯齿不显示
		fillPaint.setColor(colorWhite);
		fillPaint.setStrokeWidth(1);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtils.d("alex", "arrow drawing...");
		// The filter adds anti-aliasing and bitmap filtering to every paint used on this canvas
		// while the view draws.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawColor(Color.TRANSPARENT);
		canvas.save();
		Path path = new Path();
		// The apex is at the top centre and the base runs along the bottom edge. For a view 20
		// wide and 10 high, the corners are (1,10), (10,0) and (20,10).
		path.moveTo(1, getHeight());// 起点
		path.lineTo(getWidth() / 2, 0);
		path.lineTo(getWidth(), getHeight());
		path.close();
		canvas.drawPath(path, fillPaint);
		// Only the two slanted sides are stroked, so the base shows no grey line.
		canvas.drawLine(0, getHeight(), getWidth() / 2, 0, linePaint);
		canvas.drawLine(getWidth() / 2, 0, getWidth(), getHeight(), linePaint);
		canvas.restore();
	}
}
