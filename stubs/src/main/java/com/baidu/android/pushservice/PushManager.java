package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice.PushManager). startWork and
 * resumeWork register locally and always succeed, after which isPushEnabled answers true. No
 * message or bind answer arrives unless the program's own receiver is sent one.
 */
public class PushManager {
    private static boolean enabled;

    /**
     * The API key and login type are not used and no server is contacted here; Baidu's startWork
     * registers with its push server.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        enabled = true;
    }

    public static void resumeWork(Context context) {
        enabled = true;
    }

    public static boolean isPushEnabled(Context context) {
        return enabled;
    }
}
