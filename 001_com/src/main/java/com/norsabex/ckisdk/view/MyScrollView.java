/*
 * Lets the seat map's scroll area be given a fixed pixel height at run time by rewriting the
 * height in its layout params.
 */
package com.norsabex.ckisdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scroll area of the seat map, as high as the screen leaves for it.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Non-positive heights are ignored. The params are rewritten only when the height really
     * changes, which avoids a needless relayout. Nothing happens while getLayoutParams is null, so
     * call this once the view has params.
     */
    public void setVisibleHeight(int height) {
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
