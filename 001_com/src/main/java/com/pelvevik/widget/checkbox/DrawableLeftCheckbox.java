package com.pelvevik.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DrawableLeftCheckbox extends LinearLayout {
    public DrawableLeftCheckbox(Context context) {
        super(context);
    }

    public DrawableLeftCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
