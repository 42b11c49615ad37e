/*
 * Answers permission questions for an Activity and for arrays of grant results. All four static
 * checks share the one rule in isAllGranted.
 */
package com.almenex.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds a runtime permission, and whether a permission answer granted everything.
 */
public class PermissionChecker extends BaseMPermission {
    private final Activity activity;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false without asking when no Activity was given; otherwise the support library
     * compares the Activity's current grant with PERMISSION_GRANTED.
     */
    public boolean hasPermission(String permission) {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** true when the answer has at least one entry and every entry is granted. */
    public static boolean isAllGranted(int[] grantResults) {
        // A null or empty answer counts as not granted. For example, {GRANTED, DENIED} stops at
        // the second entry and returns false.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the same result as isAllGranted under another name, as do allGranted and
     * verifyPermissions.
     */
    public static boolean isGranted(int[] grantResults) {
        return isAllGranted(grantResults);
    }

    public static boolean allGranted(int[] grantResults) {
        return isAllGranted(grantResults);
    }

    public static boolean verifyPermissions(int[] grantResults) {
        return isAllGranted(grantResults);
    }
}
