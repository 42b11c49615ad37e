package com.Ali.SecurePay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Alipay secure-pay checker (com.Ali.SecurePay.MobileSecurePayHelper):
 * detectMobile_sp tells whether the Alipay app (com.eg.android.AlipayGphone, the package the
 * program itself checks for) is installed.
 */
public class MobileSecurePayHelper {
    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    public boolean detectMobile_sp() {
        try {
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
