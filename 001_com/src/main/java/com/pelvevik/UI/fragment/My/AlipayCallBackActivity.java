/*
 * Receives the redirect URI from the authorization flow, reads its resultCode and authCode query
 * parameters and relays them to OnAlipayResponsereceiver as a broadcast limited to this app's
 * package. It also shows a toast chosen by the result code. The activity finishes inside onCreate,
 * so it never stays on screen. The other lifecycle overrides only wrap their super calls with NBS
 * tracing begin and end calls.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 支付宝授权回调Activity
 */
@NBSInstrumented
public class AlipayCallBackActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after finish, so it brackets the whole
        // handling of the callback.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_auth_login);
        // With no URI data, or with an empty resultCode, nothing is broadcast or shown and the
        // activity simply finishes.
        if (getIntent().getData() != null) {
            String resultCode = getIntent().getData().getQueryParameter("resultCode");
            String authCode = getIntent().getData().getQueryParameter("authCode");
            if (!TextUtils.isEmpty(resultCode)) {
                Intent intent = new Intent(OnAlipayResponsereceiver.responseAction);
                // Restricting the intent to this package keeps delivery to receivers inside the
                // app.
                intent.setPackage(getPackageName());
                intent.putExtra("resultCode", resultCode);
                String msg = "";
                if (resultCode.equals("200")) {
                    msg = "授权成功";
                    // Only code "200" carries the authCode; the receiver also treats "9000" as
                    // success, but then finds no authCode and does not call its listener.
                    intent.putExtra("authCode", authCode);
                } else if (resultCode.equals("6003")) {
                    msg = "已授权";
                } else if (resultCode.equals("150")) {
                    msg = "取消授权";
                } else if (resultCode.equals("1005")) {
                    msg = "账户已冻结，如有疑问，请联系支付宝技术支持";
                } else if (resultCode.equals("713")) {
                    msg = "userId不能转换为openId，请联系支付宝技术支持";
                } else if (resultCode.equals("202")) {
                    msg = "系统异常";
                } else if (resultCode.equals("9000")) {
                    msg = "系统异常";
                } else if (resultCode.equals("4001")) {
                    msg = "数据格式不正确";
                } else if (resultCode.equals("4000")) {
                    msg = "系统异常";
                } else if (resultCode.equals("6001")) {
                    msg = "用户中途取消";
                }
                // Any code not listed above is still broadcast, and the toast shows msg left as
                // set at its declaration.
                sendBroadcast(intent);
                ToastUtil.show(this, msg);
            }
        }
        // Reached on every path, so the layout is set but the activity closes right after handling
        // the callback.
        finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
