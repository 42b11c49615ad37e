/*
 * Adds nothing to PermissionChecker and only passes the Activity on, so the two behave alike.
 */
package com.almenex.permission;

import android.app.Activity;

/**
 * The permission checker (see PermissionChecker) under the name these screens use.
 */
public class PermissionHelper extends PermissionChecker {

    public PermissionHelper(Activity activity) {
        super(activity);
    }
}
