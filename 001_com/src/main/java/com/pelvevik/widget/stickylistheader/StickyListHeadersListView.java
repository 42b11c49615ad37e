package com.pelvevik.widget.stickylistheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyListHeadersListView extends FrameLayout {
    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }}
