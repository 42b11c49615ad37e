package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory), for the
 * program's OAuthApiFactory. The client it makes tells truly whether the WeChat app is installed,
 * but sends nothing: there is no WeChat here, so sendReq answers false and no payment answer ever
 * comes back to the program's WeChat receiver, which leaves the order unpaid.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi(context);
    }

    private static class LocalApi implements IWXAPI {
        private final Context context;

        LocalApi(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                // Only the package's presence is checked; the WeChat SDK also checks the installed
                // app's signature.
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
