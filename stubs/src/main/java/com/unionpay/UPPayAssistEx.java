package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the UnionPay payment launcher (com.unionpay.UPPayAssistEx). There is no UnionPay
 * here: startPay hands the calling activity, on the main thread, the result UnionPay gives back
 * when the user leaves the payment, an activity result whose "pay_result" extra is "cancel", so the
 * order stays unpaid. Only a test's own call to setPayResultForTest may set another pay_result.
 */
public class UPPayAssistEx {
    /** Request code of the result handed back. */
    public static final int REQUEST_CODE = 10;

    private static volatile String testPayResult;

    /** For tests only: the pay_result of the following payments; null goes back to "cancel". */
    public static void setPayResultForTest(String payResult) {
        testPayResult = payResult;
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        String answer = testPayResult;
        final Intent data = new Intent();
        data.putExtra("pay_result", answer == null ? "cancel" : answer);
        final int resultCode = answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, resultCode, data);
            }
        });
    }

    private static void deliver(Activity activity, int resultCode, Intent data) {
        if (activity.isFinishing()) {
            return;
        }
        try {
            // Calls onActivityResult directly on the main thread, even while the activity is
            // paused or stopped; the platform delivers a real result only as the activity comes
            // back after the UnionPay screen closes.
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("UPPayAssistEx", "result not delivered", e);
        }
    }
}
