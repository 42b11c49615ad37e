/*
 * Radio button that draws an extra sign image and an optional white label on top of its normal
 * rendering. XML attributes set the four compound drawables and their shared square size, the sign
 * with its size and offsets, and the label text and size. onDraw lets RadioButton draw first, then
 * draws the sign and then the label. Both are placed from getImageSignDrawPosition, which targets
 * the right edge of a horizontally centered compound image. setSignDrawable and clearSignDrawable
 * change the sign at run time.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;

public class HavaSignCheckBoxView extends RadioButton {
    private Drawable signDrawable;
    /**
     * Side length in pixels of every compound drawable; 30 unless set in XML.
     */
    private int image_size = 30;
    /**
     * Side length in pixels of the sign drawable; 10 unless set in XML.
     */
    private int image_dign_size = 10;
    private String myText;
    private int text_size = 30;

    /**
     * Created in every constructor with anti-aliasing and the display density; its color and size
     * are set on each draw.
     */
    private final TextPaint myTextPaint;

    public HavaSignCheckBoxView(Context context) {
        // This constructor reads no attributes, so the sizes keep their defaults and there is no
        // sign or label until setSignDrawable is called.
        super(context);
        Resources resources = this.getResources();
        myTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        myTextPaint.density = resources.getDisplayMetrics().density;
    }

    /**
     * Sign offsets in pixels, subtracted from the computed position, so larger values move the
     * sign left and up.
     */
    int signPaddingLeft = 0;
    int signPaddingTop = 0;

    public HavaSignCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = this.getResources();
        myTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        myTextPaint.density = resources.getDisplayMetrics().density;
        setCompoundDrawable(context, attrs);
    }

    public HavaSignCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = this.getResources();
        myTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        myTextPaint.density = resources.getDisplayMetrics().density;
        setCompoundDrawable(context, attrs);
    }

    private void setCompoundDrawable(Context context, AttributeSet attrs) {
        Drawable leftDrawable = null, topDrawable = null, renghtDrawable = null, bottomDrawable = null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HavaSignCheckBoxView);
        // Only attributes present in XML are visited, and bounds are applied after the loop, so
        // the image size applies to all drawables whatever the attribute order.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // HavaSignCheckBoxView 样式属性下标
            switch (attr) {
                case 6:
                    leftDrawable = typedArray.getDrawable(attr);
                    break;
                case 7:
                    topDrawable = typedArray.getDrawable(attr);
                    break;
                case 9:
                    renghtDrawable = typedArray.getDrawable(attr);
                    break;
                case 8:
                    bottomDrawable = typedArray.getDrawable(attr);
                    break;
                case 10:
                    image_size = typedArray.getDimensionPixelSize(attr, image_size);
                    break;
                case 0:
                    signDrawable = typedArray.getDrawable(attr);
                    break;
                case 3:
                    image_dign_size = typedArray.getDimensionPixelSize(attr, image_dign_size);
                    break;
                case 1:
                    // Reading the literal index is the same as reading attr here, since the case
                    // matched it.
                    signPaddingLeft = typedArray.getDimensionPixelSize(1, 0);
                    break;
                case 2:
                    signPaddingTop = typedArray.getDimensionPixelSize(2, 0);
                    break;
                case 4:
                    myText = typedArray.getString(attr);
                    break;
                case 5:
                    text_size = typedArray.getDimensionPixelSize(5, text_size);
                    break;
            }

        }
        typedArray.recycle();
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without bounds,
        // so each drawable gets an image_size square.
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, image_size, image_size);
        }
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, image_size, image_size);
        }
        if (renghtDrawable != null) {
            renghtDrawable.setBounds(0, 0, image_size, image_size);
        }
        if (bottomDrawable != null) {
            bottomDrawable.setBounds(0, 0, image_size, image_size);
        }
        if (signDrawable != null) {
            signDrawable.setBounds(0, 0, image_dign_size, image_dign_size);
        }

        // The arguments go to setCompoundDrawables in the order left, top, right, bottom, so each
        // drawable shows up on the side its name suggests.
        setCompoundDrawables(leftDrawable, topDrawable, renghtDrawable, bottomDrawable);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width, height;
        width = getWidth();
        height = getHeight();
        // The position is computed even without a sign, because the label uses it too.
        int[] imageSignPopsition = getImageSignDrawPosition();
        if (signDrawable != null) {
            // This save is paired with a restore, so the translate applies only to the sign.
            canvas.save();
            canvas.translate(imageSignPopsition[0], imageSignPopsition[1]);
            signDrawable.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.restore();
        // myText is drawn in white only when it is set, offset 20 px right and down
        // from the sign's corner.
        if (!StringUtils2.isEmpty(myText)) {
            canvas.save();
            myTextPaint.setColor(Color.WHITE);
            myTextPaint.setTextSize(text_size);
            // drawText treats the y value as the baseline, so the glyphs sit above imageTop plus
            // 20.
            canvas.drawText(myText, imageSignPopsition[0] + 20, imageSignPopsition[1] + 20, myTextPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 计算标记图像的绘制位置
     *
     * @return 标记图像左上角的 x、y 坐标
     */
    private int[] getImageSignDrawPosition() {
        int left, top, right, bottom;
        int width, height;
        left = getScrollX();
        top = getScrollY();
        right = getRight() - left;
        bottom = getLeft() - top;
        int paddingLeft, paddingRight, paddingTop, paddingBottom;
        width = getWidth();
        height = getHeight();
        paddingLeft = getCompoundPaddingLeft();
        paddingRight = getCompoundPaddingRight();
        paddingTop = getPaddingTop();
        paddingBottom = getCompoundPaddingBottom();
        // Example: width 200, compound paddings of 10 and 10, image_size 30, no scroll and
        // signPaddingLeft 5 give (200-10-10-30)/2 = 75, then 75+0+10+30-5 = 110, the centered
        // image's right edge at 115 less 5.
        int imageleft = (width - paddingLeft - paddingRight - image_size) / 2 + left + paddingLeft + image_size - signPaddingLeft;
        // Adds scrollX and the top padding and halves the sum; with no scroll, paddingTop 16 and
        // signPaddingTop 4 the result is 16/2-4 = 4.
        int imageTop = (left + paddingTop) / 2 - signPaddingTop;
        return new int[]{imageleft, imageTop};
    }

    public void setSignDrawable(Drawable signDrawable) {
        // A null argument keeps the current sign but still resets its bounds and redraws it.
        if (signDrawable != null) {
            this.signDrawable = signDrawable;
        }
        if (this.signDrawable != null)
        {
            // Bounds are reset to image_dign_size, so the drawable's intrinsic size is ignored.
            this.signDrawable.setBounds(0, 0, image_dign_size, image_dign_size);
            invalidate();
            requestLayout();
        }
    }

    public void clearSignDrawable() {
        if (this.signDrawable != null) {
            this.signDrawable = null;
        }
        // Invalidated even when there was no sign; onDraw then still draws the label if it is set.
        invalidate();
    }

    /**
     * Delegates unchanged, so a tap checks the button as it would a plain RadioButton.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
