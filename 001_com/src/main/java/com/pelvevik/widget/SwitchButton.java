/*
 * Draws its own look instead of the CompoundButton drawables: a pill-shaped track, and a round
 * knob at the right end when checked and at the left end otherwise. Toggling on click comes from
 * CompoundButton.
 */
package com.pelvevik.widget;

import com.pelvevik.Common.StringUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;


/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob; a tap
 * toggles it and tells the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackground(null);
        // Removing the background and button drawables leaves onDraw as the only painting.
        setButtonDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 × 30 dp, which resolveSize honours unless the parent fixes or caps the size.
        int w = resolveSize(StringUtil.dip2px(getContext(), 50), widthMeasureSpec);
        int h = resolveSize(StringUtil.dip2px(getContext(), 30), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2f;
        paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? w - r : r;
        // The knob's radius is two pixels less than the track's half-height, leaving a 2 px
        // margin.
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
