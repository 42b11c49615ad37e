/*
 * Stand-in for the Umeng update agent. No update service is here: every check answers "no update"
 * (status 1, no response) to the listener set at the time, on the main thread, as the real check
 * answers after its request. There is never an update to show, so showUpdateDialog has nothing to
 * show.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    // The check settings, the auto popup and a forced check change nothing when no check
    // ever finds an update.
    public static void setUpdateCheckConfig(boolean checkConfig) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
    }

    public static void update(Context context) {
        final UmengUpdateListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
