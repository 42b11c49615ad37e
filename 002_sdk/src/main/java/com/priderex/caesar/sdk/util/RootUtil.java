/*
 * Reports root as soon as any one of the fixed paths exists; whether the file can be run is not
 * checked.
 */
package com.priderex.caesar.sdk.util;

import java.io.File;

/**
 * Whether the system is rooted: a su binary on one of the usual paths.
 */
public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    public static boolean isRootSystem() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
