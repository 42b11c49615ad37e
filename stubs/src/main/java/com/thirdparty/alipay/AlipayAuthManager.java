package com.thirdparty.alipay;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the program maker's Alipay sign-in wrapper (com.thirdparty.alipay.AlipayAuthManager).
 * There is no Alipay here, so sign-in is not rebuilt: auth sends the handler, as message
 * {@code what} from a worker thread, the answer of a sign-in the user left (resultStatus 6001,
 * no result), and the program's own handling of a failed sign-in runs.
 */
public class AlipayAuthManager {

    public static void auth(Activity activity, final int what, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> answer = new HashMap<>();
                answer.put("resultStatus", "6001");
                answer.put("memo", "用户中途取消");
                answer.put("result", "");
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(what, answer));
                }
            }
        }).start();
    }
}
