/*
 * Builds a progress dialog in code, a spinner above up to three text lines, that the user cannot
 * close. show() records the time. setCallback then posts, on the main looper, a task that closes
 * the dialog and runs the callback once whatever is left of the least showing time has passed.
 */
package com.almenex.hotel.fillorder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;

/**
 * The layer shown while a booking is being placed (the fill-order pages' "reserve layer"): a
 * spinner with the member's brand/level line, the tip title and the tip text. It stays up at least
 * {@link #MIN_SHOW_MILLIS}; when the booking's answer is there the page hands a {@link Callback}
 * that runs once the layer is closed.
 */
public class OrderDialog extends Dialog {

    /**
     * The least time, in milliseconds, that the layer stays up after show().
     */
    static final long MIN_SHOW_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime at the last show(). It stays zero until then, which makes setCallback act at once.
     */
    private long shownAt;

    public OrderDialog(Context context, String firstLine, String secondLine, String thirdLine) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        // Null or empty lines are left out, so the layer may hold only the spinner.
        for (String line : new String[]{firstLine, secondLine, thirdLine}) {
            if (!StringUtil.isEmpty(line)) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setText(line);
                content.addView(text);
            }
        }
        setContentView(content);
        // Neither back nor a tap outside closes it; only the posted task does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        shownAt = SystemClock.uptimeMillis();
        super.show();
    }

    /** The booking has answered: the layer closes (after its least time) and then the callback runs. */
    public void setCallback(final Callback callback) {
        // If the dialog was shown 400 ms ago, the delay is 1100 ms. If it was shown 2000 ms ago,
        // this gives -500, which is clamped to 0 below.
        long left = MIN_SHOW_MILLIS - (SystemClock.uptimeMillis() - shownAt);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback runs even if the dialog had already been closed.
                if (isShowing()) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onAction();
                }
            }
        }, left > 0 ? left : 0);
    }

    public interface Callback {
        void onAction();
    }
}
