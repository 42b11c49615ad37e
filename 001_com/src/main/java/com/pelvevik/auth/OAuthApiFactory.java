/*
 * Every method builds a new client on each call and nothing is cached, so callers keep whichever
 * instance they need across a sign-in or share. The same app ids serve both building the client
 * and registering it.
 */
package com.pelvevik.auth;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The clients of the sign-in and share SDKs (WeChat, QQ, Weibo) with the app's ids, and the third
 * parties a member can sign in with.
 */
public class OAuthApiFactory {

    /** The app's id at WeChat (a setting of the release; the code names it as below). */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /** The app's id at QQ. */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** The third parties a member can sign in with. */
    public enum ThirdPartyType {
        QQ, Weibo, Weixin, Alipay
    }

    /** The WeChat client, registered with the app's id. */
    public static IWXAPI createWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // Registering the id with WeChat is required before this client can send requests to it.
        api.registerApp(WX_APP_ID);
        return api;
    }

    public static Tencent createTencent(Context context) {
        // The application context is passed so the client does not hold on to a screen.
        return Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    public static SsoHandler createSsoHandler(Activity activity) {
        return new SsoHandler(activity);
    }

    /** The single sign-on handler of the older Weibo SDK (com.weibo.sdk.android), used by the gen-1 screens. */
    public static com.weibo.sdk.android.sso.SsoHandler getSinaSSOApi(Activity activity) {
        return new com.weibo.sdk.android.sso.SsoHandler(activity);
    }

    /** Whether WeChat is on the phone. */
    public static boolean isWeixinInstalled(Context context) {
        // Builds and registers a fresh client just to ask; the answer holds only for the moment of
        // the call.
        return createWxApi(context).isWXAppInstalled();
    }
}
