/*
 * Shows a rounded text label inside the activity's content frame and removes it later through a
 * main-looper Handler. show adds the label once, using the set gravity and offsets, then posts
 * hideRunnable after the duration in milliseconds. hide cancels that post and detaches the label,
 * so it may be called early or more than once.
 */
package com.pelvevik.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A toast laid over the screen that stays for the given time (Integer.MAX_VALUE: until hide()).
 */
public class CustomerToast {

    private final Activity activity;
    private final TextView view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gravity = Gravity.CENTER;
    private int xOffset;
    private int yOffset;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private CustomerToast(Activity activity, String text, int duration) {
        this.activity = activity;
        this.duration = duration;
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // This is 12dp in pixels. At density 2 it gives 24px at the sides, 12px at the top and
        // bottom, and a 12px corner radius.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        view.setBackground(bg);
    }

    public static CustomerToast makeText(Activity activity, String text, int duration) {
        return new CustomerToast(activity, text, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void show() {
        // A label that already has a parent is already showing, so a second show adds nothing and
        // posts no second timer.
        if (activity.isFinishing() || view.getParent() != null)
            return;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.leftMargin = xOffset;
        lp.topMargin = yOffset;
        content.addView(view, lp);
        // A zero, negative or Integer.MAX_VALUE duration posts nothing, so the label stays until
        // hide is called.
        if (duration > 0 && duration < Integer.MAX_VALUE)
            handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        // The timer is cancelled first, so a pending hide cannot fire later after an early hide.
        handler.removeCallbacks(hideRunnable);
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }
}
