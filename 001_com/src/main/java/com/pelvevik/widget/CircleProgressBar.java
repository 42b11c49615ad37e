/*
 * Draws an arc-shaped progress gauge with an optional gap at the bottom, animates the filled part
 * from zero up to a target value, and keeps a bitmap marker at the tip of the arc. The look is
 * read once from layout attributes in init. onMeasure then works out the start angle, the sweep
 * and the arc bounds that onDraw uses. setProgressNum stores the target and starts CircleBarAnim.
 * On every frame, CircleBarAnim recomputes progressSweepAngle, can push formatted text to an
 * attached TextView, and requests a redraw. Because maxNum, the formatter and the TextView are
 * read on every frame, changing them takes effect on the next frame.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

public class CircleProgressBar extends View {
	private RectF mRectF;
	// 半径
	private float radius;
	// 进度条宽度
	private float barProgressWidth;
	// 背景条宽度
	private float barBackWidth;
	// 背景条阴影宽度
	private float barShadeWidth;
	// 进度条颜色
	private int progressColor;
	// 背景条颜色
	private int bgColor;
	// 开口角度
	private float openAngle;
	// 起始角度
	private float startAngle;
	// 扫过角度
	private float sweepAngle;
	// 进度扫过角度
	private float progressSweepAngle;
	// 默认大小
	private int defaultSize;
	// 当前进度
	private float progressNum;
	// 最大值
	private float maxNum;
	// 动画
	private CircleBarAnim anim;
	// 要显示的数值
	private TextView textView;
	// 进度条画笔
	private Paint progressPaint;
	// 背景条画笔
	private Paint bgPaint;
	// 背景条显示阴影画笔
	private Paint bgProgressShadePaint;
	// 图片画笔
	private Paint bitmapPaint;
	// 进度条顶部小球图片
	private Bitmap progressImage;
	// 动画监听接口
	private ProgressTextFormatter onAnimationListener;

	// 设置动画监听
	public void setOnAnimationListener(
			ProgressTextFormatter onAnimationListener) {
		this.onAnimationListener = onAnimationListener;
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// 读取自定义属性值
		TypedArray type = context.obtainStyledAttributes(attrs,
				R.styleable.CircleBarView);
		// The styleable entries are read by raw index, so each index depends on the order of the
		// attributes declared for CircleBarView.
		progressColor = type.getColor(7, Color.GREEN);
		bgColor = type.getColor(3, Color.GRAY);
		openAngle = type.getFloat(6, 0.0f);
		radius = type.getDimension(5, 50.0f);
		barProgressWidth = type.getDimension(2,
				StringUtil.dip2px(context, 30.0f));
		barBackWidth = type.getDimension(1,
				StringUtil.dip2px(context, 20.0f));
		// The shade width is the background width minus twice the inset attribute. With the
		// defaults, 20dp minus 2×5dp leaves a 10dp stroke, which onDraw uses to cut out the middle
		// of the background arc.
		barShadeWidth = barBackWidth
				- type.getDimension(0,
						StringUtil.dip2px(context, 5.0f)) * 2;
		int imageResId = type.getResourceId(8, 0);
		// 根据图片Id，从资源中获取此图片
		progressImage = BitmapFactory.decodeResource(context.getResources(),
				imageResId);
		// 释放资源空间
		type.recycle();
		// 设置当前进度数
		progressNum = 0f;
		// 设置最大进度数
		maxNum = 100f;
		// 设置默认大小
		defaultSize = StringUtil.dip2px(context, 100.0f);
		mRectF = new RectF();
		progressPaint = new Paint();
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(barProgressWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setShadowLayer(2, 0, 0, progressColor);
		bgPaint = new Paint();
		bgPaint.setStyle(Style.STROKE);
		bgPaint.setColor(bgColor);
		bgPaint.setAntiAlias(true);
		bgPaint.setStrokeWidth(barBackWidth);
		bgPaint.setStrokeCap(Paint.Cap.ROUND);
		bgProgressShadePaint = new Paint();
		bgProgressShadePaint.setStyle(Style.STROKE);
		bgProgressShadePaint.setColor(progressColor);
		bgProgressShadePaint.setAntiAlias(true);
		bgProgressShadePaint.setStrokeWidth(barProgressWidth);
		bgProgressShadePaint.setStrokeCap(Paint.Cap.ROUND);
		// An alpha of 5 out of 255 plus the blur turns this full-length copy of the progress
		// stroke into a faint glow along the whole track.
		bgProgressShadePaint.setAlpha(5);
		bgProgressShadePaint.setMaskFilter(new BlurMaskFilter(3,
				BlurMaskFilter.Blur.NORMAL));
		bitmapPaint = new Paint();
		anim = new CircleBarAnim();
		// A software layer is used because the blur mask filters and the stroke shadow set here
		// are rendered through software drawing.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 获得此控件的宽度和高度
		int height = measureSize(defaultSize, heightMeasureSpec);
		int width = measureSize(defaultSize, widthMeasureSpec);
		setMeasuredDimension(width, height);
		// Android arc angles run clockwise from the 3 o'clock direction, so 90 points straight
		// down and the gap is centred at the bottom. For example, openAngle 60 gives start 120 and
		// sweep 300. The arc box below is centred horizontally and pushed down by barBackWidth +
		// 10 pixels; it does not depend on the measured height.
		startAngle = 90 + openAngle / 2.0f;
		sweepAngle = 360.0f - openAngle;
		// 为画图坐标设置坐标，以此控制控件位置与大小
		mRectF.set(width * 0.5f - radius, barBackWidth + 10, width * 0.5f
				+ radius, radius * 2 + barBackWidth + 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background goes into its own offscreen layer so that the DST_OUT pass erases only
		// the background stroke and nothing drawn before it.
		int checkPoint = canvas.saveLayer(0, 0, getWidth(), getHeight(),
				bgPaint, Canvas.ALL_SAVE_FLAG);
		// 画背景条
		bgPaint.setStrokeWidth(barBackWidth);
		// These paint settings are set again on every frame because the second pass below changes
		// them.
		bgPaint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
		bgPaint.setAlpha(25);
		canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
		// 画背景条阴影效果
		bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// The narrower, opaque DST_OUT stroke punches out the centre of the faint, blurred
		// background stroke, leaving only its soft edges as a rim.
		bgPaint.setStrokeWidth(barShadeWidth);
		bgPaint.setMaskFilter(null);
		bgPaint.setAlpha(255);
		canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
		// 清空阴影效果的影响
		bgPaint.setXfermode(null);
		// The layer is merged back here, so the progress arc, the glow and the marker drawn
		// afterwards sit on top of it.
		canvas.restoreToCount(checkPoint);
		// 画进度条
		canvas.drawArc(mRectF, startAngle, progressSweepAngle, false,
				progressPaint);
		// 画背景条进度阴影效果
		canvas.drawArc(mRectF, startAngle, sweepAngle, false,
				bgProgressShadePaint);
		// 画进度条顶部的小球
		double angle = Math.toRadians(startAngle + progressSweepAngle);
		// The marker is centred on the end point of the progress arc on the circle of the given
		// radius. For example, start 120 plus sweep 150 gives 270 degrees: cos is 0 and sin is -1,
		// so the bitmap lands at centerX, centerY - radius, shifted by half its size.
		canvas.drawBitmap(progressImage,
				(float) (mRectF.centerX() + Math.cos(angle) * radius
						- progressImage.getWidth() / 2),
				(float) (mRectF.centerY() + Math.sin(angle) * radius
						- progressImage.getHeight() / 2), bitmapPaint);
	}

	/**
	 * 获取相对大小
	 */
	private int measureSize(int defaultSize, int measureSpec) {
		// EXACTLY takes the given size and AT_MOST caps the default at the limit: a 300px default
		// with 200px available gives 200. UNSPECIFIED keeps the default.
		int result = defaultSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(defaultSize, specSize);
		}
		return result;
	}

	/**
	 * 为顶部小图片设置一个资源
	 */
	public void setProgressImage(Bitmap bitmap) {
		this.progressImage = bitmap;
	}

	/**
	 * 进度条与背景条的颜色
	 */
	public void setProgressColor(int color) {
		// Only the two paints change colour; the glow paint and the progressColor field keep the
		// value read from the attributes.
		progressPaint.setColor(color);
		bgPaint.setColor(color);
	}

	/**
	 * 设置动画中最大进度值
	 */
	public void setMaxNum(float maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * 开始动画
	 */
	public void setProgressNum(float progressNum, int time) {
		// 要显示的数值
		this.progressNum = progressNum;
		// The target is stored first because every frame scales it by interpolatedTime. The arc
		// therefore always animates from zero, not from the value shown before.
		anim.setDuration(time);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		startAnimation(anim);
	}

	/**
	 * 要实时显示的进度数值是多少，这里是数字
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public class CircleBarAnim extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// For example, sweep 300 with progress 50 of 100, halfway through the interpolation,
			// gives 300×0.5×50/100 = 75 degrees. A maxNum of zero makes this float division give
			// infinity or NaN.
			progressSweepAngle = sweepAngle * interpolatedTime * progressNum / maxNum;
			// The text is updated only when both a formatter and a TextView have been set.
			if (onAnimationListener != null && textView != null) {
				textView.setText(onAnimationListener.format(interpolatedTime, progressNum, maxNum));
			}
			postInvalidate();
		}
	}

	/**
	 * 动画监听接口
	 */
	public interface ProgressTextFormatter {
		/**
		 * Receives the interpolated time along with the target and the maximum so the caller can
		 * build the label for the current frame.
		 */
		public String format(float interpolatedTime, float progressNum, float maxNum);
	}

	/*
	 * 查看内圆直径
	 */
	public int getInsideWidth() {
		// A radius of 100 with a background width of 20 gives 200 - 30 = 170, truncated to int.
		return (int) (radius * 2 - barBackWidth * 1.5f);
	}
}
