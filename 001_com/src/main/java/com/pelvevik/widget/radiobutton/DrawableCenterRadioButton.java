/*
 * Radio button that centres its text and its left or right compound drawable as one block within
 * the view width. It translates the canvas by half the free width before AppCompat draws. The free
 * width is the view width minus the text width, the drawable's intrinsic width and the drawable
 * padding.
 */
package com.pelvevik.widget.radiobutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class DrawableCenterRadioButton extends AppCompatRadioButton {


    public DrawableCenterRadioButton(Context context) {
        super(context);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the left and right drawables are handled; top and bottom drawables do not affect
        // the shift.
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
                // Example: a 200 px view with 80 px text, a 24 px icon and 8 px padding gives a
                // 112 px body and a 44 px shift right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }

            // Index 2 is the right drawable. When both sides are set, both translations apply one
            // after the other.
            Drawable drawableRight = drawables[2];
            if (drawableRight != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableRight.getIntrinsicWidth();
                //把整个内容向右移动 (实际绘制宽度是总宽度减去内容宽度)/2
                float bodyWidth = textWidth + drawableWidth + drawablePadding;

                // The left padding is kept and the right padding becomes the free width, which
                // pulls the drawable beside the text. Calling setPadding inside onDraw can
                // schedule another layout and draw.
                setPadding(getPaddingLeft(), getPaddingTop(), (int) (getWidth() - bodyWidth), getPaddingBottom());
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }

        super.onDraw(canvas);
    }

}
