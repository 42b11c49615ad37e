/*
 * A PermissionChecker subclass with no behavior of its own, built from an Activity.
 */
package com.almenex.permission;

import android.app.Activity;

/**
 * The permission checker (see PermissionChecker) under the name the flight screens use.
 */
public class PermissionManager extends PermissionChecker {

    public PermissionManager(Activity activity) {
        super(activity);
    }
}
