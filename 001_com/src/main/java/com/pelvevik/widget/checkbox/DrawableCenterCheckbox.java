/*
 * Checkbox that draws its text and its left or right compound drawable as one block centred across
 * the view width. It shifts the canvas before the normal AppCompat drawing runs. The shift is half
 * the free width: the view width minus the text width, the drawable's intrinsic width and the
 * drawable padding.
 */
package com.pelvevik.widget.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class DrawableCenterCheckbox extends AppCompatCheckBox {
    private Context context = null;

    public DrawableCenterCheckbox(Context context) {
        super(context);
        this.context = context;
    }

    public DrawableCenterCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DrawableCenterCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left and right drawables are handled; top and bottom drawables leave the
        // content where the superclass puts it.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {

            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                //把整个内容向右移动 (实际绘制宽度是总宽度减去内容宽度)/2
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: a 300 px view with 100 px text, a 40 px icon and 10 px padding gives a
                // 150 px body and a 75 px shift right. Content wider than the view gives a
                // negative shift to the left.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }

            // Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom). If
            // both side drawables are set, the two translations add up.
            Drawable drawableRight = drawables[2];
            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableRight.getIntrinsicWidth();
                //把整个内容向右移动 (实际绘制宽度是总宽度减去内容宽度)/2
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                // The right padding is set to the free width and the left padding to 0, so the
                // drawable sits right after the text before the canvas shift. setPadding during
                // onDraw can request another layout and draw pass.
                setPadding(0, getPaddingTop(), (int) (getWidth() - bodyWidth), getPaddingBottom());
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

}
