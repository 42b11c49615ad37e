/*
 * Serves as WeChat's callback screen in two roles. Started with the isRequest extra, it sends a
 * WeChat sign-in request and closes at once. Started by WeChat, it passes the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp; sign-in answers are broadcast inside the
 * app, other answers go to ShareApiUtils, and every path finishes the activity.
 */
package com.pelvevik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.OAuthApiFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer screen (WeChat hands its answers to &lt;package&gt;.wxapi.WXEntryActivity).
 * Started by the sign-in and bind pages with "isRequest": asks WeChat for a sign-in code. Started by
 * WeChat with its answer: a sign-in answer is broadcast as OnWxResponsereceiver.ACTION_RESPONSE
 * (RespType, operationCode = WeChat's error code, authCode), a share answer goes to ShareApiUtils.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = OAuthApiFactory.createWxApi(this);
        if (getIntent().getBooleanExtra("isRequest", false)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
            finish();
            return;
        }
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest answer when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not recognise closes the screen, since no callback will come.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent answer = new Intent(OnWxResponsereceiver.ACTION_RESPONSE);
            // setPackage limits the broadcast to receivers in this app.
            answer.setPackage(getPackageName());
            answer.putExtra("RespType", resp.getType());
            answer.putExtra("operationCode", resp.errCode);
            // The code is only added on ERR_OK; a cancel or denial carries just the type and error
            // code.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                answer.putExtra("authCode", ((SendAuth.Resp) resp).code);
            }
            sendBroadcast(answer);
        } else {
            new ShareApiUtils().onResp(resp);
        }
        finish();
    }
}
