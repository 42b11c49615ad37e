/*
 * Full-screen overlay that draws, in order, the dim mask, the guide picture and the pointer line.
 * All coordinates except the picture margins are thousandths, turned into pixels with integer
 * arithmetic when drawn. size() falls back to the activity's display metrics while the view has no
 * size, so getHighlight and getPictureBounds work before layout.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The overlay of GuideShowActivity: the screen is dimmed except the highlighted area (x1..x2, y1..y2,
 * in thousandths of the width and height; 0..1000 leaves the whole screen clear), the guide picture
 * (drawable id, 0 = none) is drawn between the margins left and right, top pixels from the top, and
 * a pointer line runs from (px1, py1) to (px2, py2) (thousandths; none while both ends are equal).
 */
public class GuideView extends View {

	/**
	 * A value v becomes v * size / 1000 pixels, e.g. x1 = 250 on a 1080 px width gives 270.
	 */
	private static final int SCALE = 1000;

	private final Activity activity;
	private final int left;
	private final int right;
	private final int top;
	private final int x1, x2, y1, y2;
	private final int px1, px2, py1, py2;
	private final Bitmap picture;
	private final Paint maskPaint = new Paint();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GuideView(Context context, Activity activity, int id, int left, int right, int top,
			int x1, int x2, int y1, int y2, int px1, int px2, int py1, int py2) {
		super(context);
		this.activity = activity;
		this.left = left;
		this.right = right;
		this.top = top;
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
		this.px1 = px1;
		this.px2 = px2;
		this.py1 = py1;
		this.py2 = py2;
		// Decoded once here. A zero id or a failed decode leaves picture null, and then nothing is
		// drawn for it.
		this.picture = id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
		// Translucent black, so the screen stays faintly visible under the mask.
		maskPaint.setColor(Color.argb(0xB0, 0, 0, 0));
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	/** The size of the screen while the view is not laid out yet. */
	private int[] size() {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return new int[] { width, height };
	}

	/** The highlighted area in pixels. */
	Rect getHighlight() {
		int[] size = size();
		return new Rect(x1 * size[0] / SCALE, y1 * size[1] / SCALE, x2 * size[0] / SCALE, y2 * size[1] / SCALE);
	}

	/** Where the guide picture is drawn, scaled to the width between the margins; null without a picture. */
	RectF getPictureBounds() {
		if (picture == null || picture.getWidth() == 0) {
			return null;
		}
		int[] size = size();
		float width = size[0] - left - right;
		// The height keeps the picture's aspect ratio, e.g. a 1080 px screen with 40 px margins
		// gives a 1000 px width, so a 500 x 250 picture is drawn at 1000 x 500. The zero-width
		// check above avoids dividing by zero.
		float height = width * picture.getHeight() / picture.getWidth();
		return new RectF(left, top, left + width, top + height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		Rect hole = getHighlight();
		// the dimmed screen around the highlighted area
		canvas.drawRect(0, 0, width, hole.top, maskPaint);
		canvas.drawRect(0, hole.bottom, width, height, maskPaint);
		// The side strips span only between the top and bottom bands, so no area is darkened
		// twice.
		canvas.drawRect(0, hole.top, hole.left, hole.bottom, maskPaint);
		canvas.drawRect(hole.right, hole.top, width, hole.bottom, maskPaint);
		RectF bounds = getPictureBounds();
		if (bounds != null) {
			canvas.drawBitmap(picture, null, bounds, null);
		}
		if (px1 != px2 || py1 != py2) {
			// Both ends are converted with the view's own laid-out size, not the display fallback
			// used by size().
			canvas.drawLine(px1 * width / SCALE, py1 * height / SCALE, px2 * width / SCALE, py2 * height / SCALE, linePaint);
		}
	}
}
