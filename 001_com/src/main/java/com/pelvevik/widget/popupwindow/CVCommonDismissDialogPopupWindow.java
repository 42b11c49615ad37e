/*
 * Shows a given text in a rounded, dark translucent box centred over a parent view and dismisses
 * it two seconds later. The single TextView is built once in the constructor; each show call sets
 * its text, shows the window and posts its own delayed dismissal on the main looper.
 */
package com.pelvevik.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short note in the middle of the screen ("支付成功") that closes itself after two seconds.
 */
public class CVCommonDismissDialogPopupWindow extends PopupWindow {

    private static final long SHOW_MILLIS = 2000;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CVCommonDismissDialogPopupWindow(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        // 20 dp in pixels, used for every padding side and, halved, as the corner radius; at
        // density 2 that is 40 px padding and a 20 px radius.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        textView.setBackground(bg);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    public void show(String text, View parent) {
        textView.setText(text);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check skips dismiss when the window was already closed before the two
                // seconds ran out.
                if (isShowing())
                    dismiss();
            }
        }, SHOW_MILLIS);
    }
}
