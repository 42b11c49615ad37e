/*
 * Button that draws a bitmap before its normal text, then shifts the canvas so the text sits
 * beside or below the icon. The icon and its placement come from XML attributes (defaults infoicon
 * and gravity 1); setDrawable replaces the bitmap and redraws.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.pelvevik.R;

public class ImageTextButton extends AppCompatButton {

    private int resourceId = 0;
    private Bitmap bitmap;
    /**
     * Gravity 1 puts the icon left of the text and 0 puts it above; any other value draws the icon
     * at 0,0 with no shift.
     */
    private int gravity;//水平居中0, 左边1

    public ImageTextButton(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setClickable(true);
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ImageTextButton);
        resourceId = array.getResourceId(R.styleable.ImageTextButton_drawable,R.drawable.infoicon);
        gravity     = array.getInt(R.styleable.ImageTextButton_gravity,1);
        bitmap      = BitmapFactory.decodeResource(getResources(), resourceId);
        array.recycle();
    }

    protected void onDraw(Canvas canvas) {
        if(bitmap != null) {
            float widthT      = getPaint().measureText(getText().toString());
            int factor        = (int) (getTextSize() * 2);
            int addLeft = 0;
            int addTop  = 0;
            if (gravity == 1) {
                /**
                 * 左对齐
                 */
                addLeft         = (int)((getMeasuredWidth() - widthT - bitmap.getWidth()) / 2.0F) - 5;
                addTop          = (getMeasuredHeight() - bitmap.getHeight()) >> 1;
                canvas.drawBitmap(bitmap, addLeft, addTop, null);
                canvas.translate(bitmap.getWidth() >> 1, 0);
            } else if(gravity == 0){
                /**
                 * 水平居中
                 */
                addLeft = (getMeasuredWidth() - bitmap.getWidth()) >> 1;
                // factor, twice the text size, leaves room for the text below. Example: height
                // 100, bitmap 40, text size 15 gives (100-40-30)>>1 = 15.
                addTop = (getMeasuredHeight() - bitmap.getHeight() - factor) >> 1;
                canvas.drawBitmap(bitmap, addLeft, addTop, null);
                canvas.translate(0, (bitmap.getHeight() >> 1) + 5);
            } else {
                canvas.drawBitmap(bitmap, addLeft, addTop, null);
            }
        }
        super.onDraw(canvas);
    }

    public void setDrawable(Bitmap bitmap){
        this.bitmap= bitmap;
        invalidate();
    }

    /**
     * decodeResource returns null for an id it cannot decode, and onDraw then draws no icon.
     */
    public void setDrawable(int resourceId){
        this.bitmap= BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }
}
