package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
    public DashedLine(Context context) {
        super(context);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
