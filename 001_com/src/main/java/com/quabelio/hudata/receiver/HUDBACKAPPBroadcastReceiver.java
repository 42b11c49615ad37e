/*
 * Delays a session refresh and lets it be cancelled: the back-app action posts message 100 to a
 * handler on a shared background thread, delayed by HudConfig.sessionTimeout, and the restart
 * action removes that message. When the delay runs out, the handler thread refreshes the session
 * and resets HudConfig.sessionEventCount to 0.
 */
package com.quabelio.hudata.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quabelio.hudata.config.HudConfig;
import com.quabelio.hudata.util.DebugLog;
import com.quabelio.hudata.util.SessionUtil;

/**
 * 后台应用广播
 */
public class HUDBACKAPPBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Started in the static block before sessionHandler is built, because getLooper needs a
     * running thread; being static, one thread and one pending message serve every receiver
     * instance.
     */
    private static HandlerThread sessionThread = new HandlerThread("HUDSESSION");
    static
    {
        sessionThread.start();
    }
    private static Handler sessionHandler = new SessionHandler(sessionThread.getLooper());
    private int refreshMessage = 100;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.huazhuhud.backapp".equals(action))
        {
            DebugLog.log(HUDBACKAPPBroadcastReceiver.class, "刷新SESSION");
            // A pending refresh is left as it is, so repeated back-app broadcasts do not push the
            // deadline later.
            if(sessionHandler.hasMessages(refreshMessage)){
                return;
            }
            // 延时刷新
            sessionHandler.sendEmptyMessageDelayed(refreshMessage, HudConfig.sessionTimeout);
        }
        else if("com.huazhuhud.backapp.restart".equals(action)) {
            DebugLog.log(HUDBACKAPPBroadcastReceiver.class, "取消刷新SESSION");
            if(sessionHandler.hasMessages(refreshMessage)){
                sessionHandler.removeMessages(refreshMessage);
            }
        }
    }

    static class SessionHandler extends Handler {

        public SessionHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SessionUtil.refreshSession();
            HudConfig.sessionEventCount = 0;
        }
    }

}
