package com.pelvevik.Common;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages for the user. An empty text or a missing context shows nothing.
 */
public class ToastUtil {

    /** Set when the hotel Wi-Fi page has been closed (WifiConnActivity, WifiConnSuccessView). */
    public static volatile boolean wifiPageClosed;

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context == null)
            return;
        show(context, context.getString(resId));
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text))
            return;
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration);
        toast.show();
    }

    /**
     * Gives the toast's message the app's larger, centred text.
     */
    public static void styleToast(Toast toast) {
        if (toast == null || toast.getView() == null)
            return;
        View message = toast.getView().findViewById(android.R.id.message);
        if (message instanceof TextView) {
            ((TextView) message).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView) message).setGravity(Gravity.CENTER);
        }
    }

    /** A short message shown centred across, yOffset pixels from the top of the screen. */
    public static void showWithYOffset(Context context, CharSequence text, int yOffset) {
        if (context == null || text == null)
            return;
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    /** Shows the given view (a picture) as a short toast in the middle of the screen. */
    public static void show(Context context, View view) {
        if (context == null || view == null)
            return;
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
