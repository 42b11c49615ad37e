/*
 * RadioButton that draws all its compound drawables, read from the ImgSizeRadioButton styleable,
 * at one square size. When built with attributes, it collects up to four drawables and an optional
 * pixel size. It gives each drawable it finds bounds of that size and sets them as the button's
 * compound drawables. The single-argument constructor skips this step.
 */
package com.almenex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.pelvevik.R;

public class ImgSizeRadioButton extends AppCompatRadioButton {
    /**
     * Edge length in pixels, used when the size attribute is absent.
     */
    private int drawableSize = 30;

    public ImgSizeRadioButton(Context context) {
        super(context);
    }

    public ImgSizeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMyCompoundDrawables(context, attrs);
    }

    public ImgSizeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMyCompoundDrawables(context, attrs);
    }

    private void setMyCompoundDrawables(Context context, AttributeSet attrs) {
        Drawable drawableRight = null, drawableBottom = null, drawableLeft = null, drawableTop = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImgSizeRadioButton);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attrType = a.getIndex(i);
            // Cases follow styleable indices by position: 0 right, 1 left, 2 bottom, 3 top, 4
            // size.
            switch (attrType) {
                case 0:
                    drawableRight = a.getDrawable(attrType);
                    break;
                case 1:
                    drawableLeft = a.getDrawable(attrType);
                    break;
                case 2:
                    drawableBottom = a.getDrawable(attrType);
                    break;
                case 3:
                    drawableTop = a.getDrawable(attrType);
                    break;
                case 4:
                    drawableSize = a.getDimensionPixelSize(4, drawableSize);
                    break;
            }
        }
        // Safe to recycle here, because the drawables and the size have already been read out.
        a.recycle();
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, drawableSize, drawableSize);
        }
        // setCompoundDrawables uses the bounds set above rather than intrinsic sizes; a drawable
        // that was not found stays null and shows nothing.
        this.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

}
