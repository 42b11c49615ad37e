package com.payment.sdk;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Stand-in for the program maker's Alipay wrapper (com.payment.sdk.AliPayTask): pay runs the
 * Alipay payment on a worker thread and sends the answer string to the handler as message
 * {@code what} (obj = the answer). The Alipay stand-in answers "not paid" (resultStatus 6001).
 * Returns true once the payment has been started.
 */
public class AliPayTask {

    public boolean pay(final String payInfo, final Handler handler, final int what, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(what, result));
                }
            }
        }).start();
        return true;
    }
}
