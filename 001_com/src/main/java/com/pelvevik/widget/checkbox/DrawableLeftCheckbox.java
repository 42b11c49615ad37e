/*
 * Declares a checkbox that passes each of its three constructor forms straight to
 * AppCompatCheckBox and adds no behaviour of its own, so its drawing and checking come entirely
 * from the base class and its attributes.
 */
package com.pelvevik.widget.checkbox;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A checkbox whose box (its left compound drawable) sits at the start of the text.
 */
public class DrawableLeftCheckbox extends AppCompatCheckBox {

    public DrawableLeftCheckbox(Context context) {
        super(context);
    }

    public DrawableLeftCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
