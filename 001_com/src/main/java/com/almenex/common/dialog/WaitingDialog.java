/*
 * Builds a titleless dialog whose whole content is a white, padded box around an indeterminate
 * ProgressBar. Outside touches do not close it.
 */
package com.almenex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A small "please wait" dialog: a spinning progress bar that the caller closes.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        // 24dp in pixels, truncated: a density of 2.75 gives 66.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
