/*
 * Reads the host app's manifest meta-data "CHANNEL" through the package manager. String.valueOf
 * accepts any value type, so a channel the manifest stores as the integer 1001 still gives "1001";
 * a missing value or any failure gives "".
 */
package com.priderex.caesar.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel of the host app: its manifest meta-data "CHANNEL" ("" when none).
 */
public class CommonUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }
}
