package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * Stand-in for the NIM UI kit's screen helper (com.netease.nim.uikit.common.util.sys.ScreenUtil),
 * measuring with the device's display metrics.
 */
public class ScreenUtil {

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
