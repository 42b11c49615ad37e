package com.priderex.caesar.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

/**
 * Hands each battery broadcast to the controller as message 0 with a BatteryInfoModel.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final Handler handler;

    public BatteryReceiver(Handler.Callback callback) {
        // Handler(Callback) binds to the looper of the creating thread, so the receiver must be
        // built on a thread that has one; messages are handled on that thread.
        handler = new Handler(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // A missing extra defaults to -1. The level over the scale gives the charge, so 45 of
            // 100 is 45 percent.
            BatteryInfoModel model = new BatteryInfoModel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
            handler.obtainMessage(0, model).sendToTarget();
        }
    }
}
