package com.pelvevik.widget.flow;

import android.content.Context;
import android.util.AttributeSet;

public class OneLineFlowLayout extends FlowLayout {
    public OneLineFlowLayout(Context context) {
        super(context);
    }

    public OneLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
