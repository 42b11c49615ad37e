package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the NIM UI kit's runtime permission request builder
 * (com.netease.nim.uikit.permission.MPermission): with(activity or fragment).setRequestCode(code)
 * .permissions(...).request() asks the system for the permissions; the answer comes back to the
 * activity's or fragment's onRequestPermissionsResult under that code.
 */
public class MPermission {
    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private String[] permissions = new String[0];

    private MPermission(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity, null);
    }

    public static MPermission with(Fragment fragment) {
        return new MPermission(null, fragment);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public void request() {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
