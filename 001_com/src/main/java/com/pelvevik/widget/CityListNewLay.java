package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CityListNewLay extends LinearLayout {
    public CityListNewLay(Context context) {
        super(context);
    }

    public CityListNewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
