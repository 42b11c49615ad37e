package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface). init registers locally and
 * always succeeds; onResume / onPause report screen time, which nothing here collects. No message
 * arrives unless the program's own receiver is sent one.
 */
public class JPushInterface {

    /**
     * Empty here; JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
