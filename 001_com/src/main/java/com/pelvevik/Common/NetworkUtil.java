package com.pelvevik.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state, whether a screen is still alive, and the app's loading and alert dialogs.
 */
public class NetworkUtil extends ToastUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected())
            return "NONE";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * False for a missing context and for an activity that is finishing or destroyed; any other
     * context is alive.
     */
    public static boolean isAlive(Context context) {
        if (context == null)
            return false;
        Activity activity = activityOf(context);
        if (activity == null)
            return true;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Shows and returns the loading dialog; null when the screen is gone.
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, (CharSequence) "");
    }

    public static Dialog createLoadingDialog(Context context, int msgResId) {
        if (context == null)
            return null;
        return createLoadingDialog(context, context.getString(msgResId));
    }

    public static Dialog createLoadingDialog(Context context, CharSequence msg) {
        return createLoadingDialog(context, msg, true, false);
    }

    /**
     * @param cancelable             whether Back closes it
     * @param canceledOnTouchOutside whether a touch outside closes it
     */
    public static Dialog createLoadingDialog(Context context, CharSequence msg, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!isAlive(context) || activityOf(context) == null)
            return null;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg == null || msg.length() == 0 ? "加载中..." : msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static Dialog showAlert(Context context, CharSequence msg) {
        return showAlert(context, msg, null);
    }

    /**
     * A "提示" box with the message and one OK button; null when the screen is gone.
     */
    public static Dialog showAlert(Context context, CharSequence msg, DialogInterface.OnClickListener onOk) {
        if (!isAlive(context) || activityOf(context) == null)
            return null;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .create();
        dialog.show();
        return dialog;
    }
}
