/*
 * Turns screen events into the in-process session signals: screen off sends the back-app local
 * broadcast that schedules a delayed session refresh, and screen on sends the restart broadcast
 * that cancels it. Unlock and close-system-dialogs events are only logged.
 */
package com.quabelio.hudata.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quabelio.hudata.util.DebugLog;

/**
 * 屏幕广播 用来区分app的前后台
 */
public class HUDScreenBroadcast extends BroadcastReceiver
{

    private Context appContext;

    private LocalBroadcastManager localBroadcaster;

    public HUDScreenBroadcast(Context context)
    {
        appContext = context;
        // Local broadcasts stay within this process and reach only receivers registered with the
        // same LocalBroadcastManager, which getInstance returns for the application.
        localBroadcaster = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // 屏幕接通
        if (Intent.ACTION_SCREEN_ON.equals(action))
        {
            Intent restartIntent = new Intent("com.huazhuhud.backapp.restart");
            localBroadcaster.sendBroadcast(restartIntent);
            DebugLog.log(HUDScreenBroadcast.class, "screen on");
        }
        // 屏幕关闭
        else if (Intent.ACTION_SCREEN_OFF.equals(action))
        {
            Intent backAppIntent = new Intent("com.huazhuhud.backapp");
            localBroadcaster.sendBroadcast(backAppIntent);
            DebugLog.log(HUDScreenBroadcast.class, "screen off");
        }
        // 屏幕解锁
        else if (Intent.ACTION_USER_PRESENT.equals(action))
        {
            DebugLog.log(HUDScreenBroadcast.class, "screen unlock");
        }
        else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
        {
            DebugLog.log(HUDScreenBroadcast.class, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
        }
    }
}
