/*
 * Filters broadcasts by responseAction, the action AlipayCallBackActivity sends, and forwards the
 * result to the AlipayResultListener given in the constructor. Codes "9000" and "200" count as
 * success and are passed on with the authCode only when both the listener and a non-empty authCode
 * exist. Any other code is passed on with a null authCode.
 */
package com.pelvevik.UI.fragment.My;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收支付宝异步返回结果
 */
public class OnAlipayResponsereceiver extends BroadcastReceiver {

    private Context context;
    private AlipayResultListener listener;
    public static String responseAction = "com.pelvevik.alipay.response";

    public OnAlipayResponsereceiver(AlipayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Checking the action drops any other intent that reaches this receiver.
        if(intent.getAction() != null && intent.getAction().equals(OnAlipayResponsereceiver.responseAction)) {
            String resultCode = intent.getStringExtra("resultCode");
            if(resultCode.equals("9000")||resultCode.equals("200")){
                String authCode = intent.getStringExtra("authCode");
                if (listener != null && !TextUtils.isEmpty(authCode)) {
                    listener.onAlipayResult(authCode, resultCode);
                }
            }else{
                listener.onAlipayResult(null, resultCode);
            }

        }
    }

    public interface AlipayResultListener {
        /**
         * 接收授权结果回调（提供resultCode）
         *
         * @param authCode   授权标识
         * @param resultCode 授权结果resultCode
         */
        void onAlipayResult(String authCode, String resultCode);
    }
}
