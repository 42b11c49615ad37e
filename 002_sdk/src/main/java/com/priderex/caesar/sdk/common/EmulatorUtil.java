/*
 * Decides emulator or device by matching the build fields against markers that emulator images
 * set. Any single match gives true, and the context is not used.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;
import android.os.Build;

/**
 * Whether the app runs in an emulator, from the build properties.
 */
public class EmulatorUtil {

    public static boolean isEmulator(Context context) {
        // "goldfish" and "ranchu" are the hardware names of the Android emulator's kernels.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
