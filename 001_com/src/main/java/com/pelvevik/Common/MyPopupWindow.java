/*
 * Passes each of its three constructors straight to com.pelvevik.widget.MyPopupWindow and adds
 * nothing, so the popup behaves exactly like that class under this package's name.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.view.View;

/**
 * The popup under the name some screens use; see {@link com.pelvevik.widget.MyPopupWindow}.
 */
public class MyPopupWindow extends com.pelvevik.widget.MyPopupWindow {

    public MyPopupWindow(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public MyPopupWindow(Context context, View contentView) {
        super(context, contentView);
    }

    public MyPopupWindow(Context context, int layoutResId, boolean outsideCloses, int height) {
        super(context, layoutResId, outsideCloses, height);
    }
}
