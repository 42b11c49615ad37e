/*
 * Built once when the class loads: maker, model, and "Android" plus the release, joined by "|".
 */
package com.almenex.util;

import android.os.Build;

/**
 * The device description the web pages ask for: maker, model and Android version.
 */
public class DeviceInfo {
    public static String userDevice = Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE;
}
