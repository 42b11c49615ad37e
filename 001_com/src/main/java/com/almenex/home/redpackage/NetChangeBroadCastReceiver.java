/*
 * Reacts to system connectivity-change broadcasts. On an available active network, it may report
 * an app start to the server and re-broadcasts a local Wi-Fi or mobile connect intent. It then
 * asks for privacy consent until the stored flag is set; with no usable network it broadcasts a
 * local disconnect. reportAppStart sends the screen's pixel area through HttpUtils with a callback
 * whose hooks do nothing.
 */
package com.almenex.home.redpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefsUtils;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.AppStartResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.almenex.customview.PrivacyPopup;
import com.almenex.utils.LogUtils;

import org.json.JSONObject;

public class NetChangeBroadCastReceiver extends BroadcastReceiver {

    /**
     * These actions go out only through LocalBroadcastManager, so listeners must register with
     * that manager using these exact strings.
     */
    public static String ACTION_NETWORK_CONNECT = "networkConnect";
    public static String ACTION_WIFI_CONNECT = "wifiConnect";
    public static String ACTION_NETWORK_DISCONNECT = "networkDisconnect";

    /**
     * Both this and networkInfo are reassigned on every connectivity broadcast; nothing else reads
     * them between calls.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private boolean privacyAgreed = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other intent action is ignored without side effects.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // getActiveNetworkInfo returns null when no network is active; that null case and
                // an unavailable network both fall through to the disconnect branch.
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // 网络连接成功时
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // The start report is sent only while AppEntity.GetInstance() returns null, so
                    // it repeats on every reconnect until that instance exists.
                    if (AppEntity.GetInstance() == null) {
                        reportAppStart();
                    }
                    // Wifi连接
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_WIFI_CONNECT));
                        LogUtils.d("网络", "wifi连接");
                    }
                    // 网络连接（2g、3g、4g）
                    else {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NETWORK_CONNECT));
                        LogUtils.d("网络", "网络连接");
                    }

                    // 判断用户是否授权了隐私政策
                    if (!SharedPrefsUtils.getBoolean("isAgreePrivacyCache", false)) {
                        // 网络建立时弹窗询问用户隐私政策授权
                        PrivacyPopup privacyPopup = new PrivacyPopup(MyApplication.getInstance().getCurrentActivity(), 0, new PrivacyPopup.PrivacyPopupListener() {
                            @Override
                            public void onAgree() {
                            }
                        });
                        // The popup is shown only when a current activity exists to host it.
                        if (MyApplication.getInstance().getCurrentActivity() != null) {
                            privacyPopup.show();
                        }
                    }
                } else {
                    // 网络断开
                    LogUtils.d("网络", "网络未连接");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NETWORK_DISCONNECT));
                }

            }
        }
    }

    private void reportAppStart() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);

        try {
            JSONObject jsonObject = new JSONObject();
            // The value is the product of width and height, not a "W x H" string; for example,
            // 1080 by 1920 sends 2073600.
            jsonObject.put("resolution",dm.widthPixels*dm.heightPixels);
            // Request code 0, with an AppStartResponse parser for the reply.
            RequestInfo requestInfo = new RequestInfo(0, "/local/app/start/", jsonObject, new AppStartResponse(),
                     createStartCallback());
            HttpUtils.send(MyApplication.getInstance(), requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private RequestCallback createStartCallback() {
        // Each hook returns false and ignores its arguments, so nothing in the start-report reply
        // is handled here.
        return new RequestCallback() {
            @Override
            public boolean onBeforeRequest(int requestCode) {
                return false;
            }

            @Override
            public boolean onResponseSuccess(ResponseResult result, int requestCode) {
                return false;
            }

            @Override
            public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
                return false;
            }

            @Override
            public boolean onResponseError(Throwable error, String strResult, int requestCode) {
                return false;
            }

            @Override
            public boolean onFinishRequest(int requestCode) {
                return false;
            }
        };
    }

    private final int defaultCode = 0;
}
