/*
 * Paints a full-size gradient background and covers its bottom edge with a white curved shape. The
 * size comes from onSizeChanged, which records the size and builds the bitmap from the
 * gradient_checkin drawable. onDraw then copies that bitmap unscaled and fills the path from
 * getPath with the white paint.
 */
package com.almenex.hotel.order.bookingsuccess.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.R;

public class CheckInBackGroungView extends View {
    private Context context;
    private int height, width;
    private Paint paint;
    private Path path;
    private Bitmap bitmap;
    /**
     * SRC_OVER draws the white path normally on top of the bitmap.
     */
    PorterDuffXfermode xfermode;
    private Rect bounds;

    public CheckInBackGroungView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckInBackGroungView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        bounds = new Rect(0, 0, width, height);
        // The bitmap is rebuilt on each size change so it matches the new width and height.
        bitmap = loadBitmap(R.drawable.gradient_checkin, width, height);

    }

    private void init(Context context) {
        this.context = context;
        xfermode = new  PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setXfermode(xfermode);
    }

    /**
     * Returns a BitmapDrawable's own bitmap. A GradientDrawable is rendered at its intrinsic size,
     * or at the given width and height when the intrinsic size is not positive. Any other resource
     * is decoded and copied as a mutable ARGB_4444 bitmap.
     */
    public Bitmap loadBitmap(@DrawableRes int bitmapId, Integer width, Integer height) {
        Drawable drawable = context.getResources().getDrawable(bitmapId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            int intrinsicWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int intrinsicHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            gradientDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            gradientDrawable.setFilterBitmap(true);
            gradientDrawable.draw(canvas);
            return bitmap;
        } else {
            return BitmapFactory.decodeResource(getResources(), bitmapId).copy(Bitmap.Config.ARGB_4444, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same rect as source and destination, so the top-left width-by-height area of the bitmap
        // is drawn one to one.
        canvas.drawBitmap(bitmap, bounds, bounds, null);
        canvas.drawPath(getPath(), paint);
    }

    public Path getPath() {
        path.reset();
        path.moveTo(0, height);
        path.lineTo(width, height);
        path.lineTo(width, height - 100);
        // The curve runs from the right edge 100px above the bottom to the left edge at the same
        // height. Its control point is 100px below the view, so the curve's middle lands exactly
        // on the bottom edge: for height 400, y is 300 at both sides and 400 at the centre. The
        // closed fill is therefore white wedges at both corners that taper to nothing in the
        // middle.
        path.quadTo(width / 2, height + 100, 0, height - 100);
        path.close();
        return path;
    }
}
