/*
 * Static helpers for runtime permission checks. They test for Android 6.0 (API 23) or later,
 * resolve an Activity from a support Fragment or an Activity, and collect the requested
 * permissions that are not yet granted.
 */
package com.almenex.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class BaseMPermission {
    public enum MPermissionResultEnum {
        GRANTED, DENIED, DENIED_NEVER_ASK_AGAIN
    }


    static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns null for any other object type. For a support Fragment it returns whatever
     * getActivity gives, which is null while the fragment is detached.
     */
    static Activity getActivityFrom(Object source) {
        if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        } else if (source instanceof Activity) {
            return (Activity) source;
        }
        return null;
    }

    /**
     * 功能描述	:  获取未授权的权限
     *
     * @param activity    调用的当前Activity
     * @param permissions 权限列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        if (!isMarshmallowOrLater()) {
            // Below API 23 the result is null rather than an empty list, so callers must check for
            // null first.
            return null;
        } else {
            // If every permission is granted, or none is passed, the list comes back empty.
            List<String> deniedPermissions = new ArrayList<>();

            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

            return deniedPermissions;
        }

    }


}
