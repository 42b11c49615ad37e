package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WheelView extends ScrollView {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
