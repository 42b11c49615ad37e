/*
 * A builder that records a source, a request code and permission names. request() then either
 * gives the source an immediate all-granted answer or asks the system for only the permissions
 * that are still missing. Fragment sources go through the Fragment's own methods, so the answer
 * reaches that Fragment rather than its Activity.
 */
package com.almenex.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Asks for runtime permissions on behalf of an Activity or a support Fragment:
 * {@code PermissionRequest.with(this).requestCode(1).permissions(...).request()}. The answer comes
 * to the source's onRequestPermissionsResult; when everything is granted already (or before
 * API 23) it comes at once, all granted.
 */
public class PermissionRequest extends BaseMPermission {
    private final Object source;
    /**
     * Stays 0 when requestCode is never called.
     */
    private int requestCode;
    private String[] permissions = new String[0];

    private PermissionRequest(Object source) {
        this.source = source;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public PermissionRequest requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest permissions(String... permissions) {
        // A null varargs array becomes an empty one, so request() can always read its length.
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public void request() {
        Activity activity = getActivityFrom(source);
        // When no Activity can be found from the source, nothing is asked and no callback is made.
        if (activity == null) {
            return;
        }
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied == null || denied.isEmpty()) {
            // Builds answers for every requested name, not just the missing ones; with no names
            // given, both arrays are empty.
            int[] results = new int[permissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            if (source instanceof Fragment) {
                ((Fragment) source).onRequestPermissionsResult(requestCode, permissions, results);
            } else {
                activity.onRequestPermissionsResult(requestCode, permissions, results);
            }
            return;
        }
        // Only the names getDeniedPermissions returned are asked, so the system's answer may cover
        // fewer names than the permissions field holds.
        String[] asked = denied.toArray(new String[0]);
        if (source instanceof Fragment) {
            ((Fragment) source).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }
}
