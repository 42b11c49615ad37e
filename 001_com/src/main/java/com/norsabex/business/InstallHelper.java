/*
 * Runs a business network request for a caller, and first registers the device with the server
 * when no client uuid is stored. doBusiness(Req, Resp, Activity) stores the request and response
 * descriptors, then either calls request_install, whose reply goes to Mhandler, or sends the
 * request directly; on install success the returned uuid is saved and the business request
 * follows. Business replies reach doNetMessage through installHandler. Results go to the Resp's
 * handler as what 1 with the response bundle, or what 2 with an error code in arg1. The done flag
 * lets at most one reply through each time it is set.
 */
package com.norsabex.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norsabex.android.msky.push.PushConfig;
import com.norsabex.android.msky.push.PushService;
import com.norsabex.data.C2sSDKInstall;
import com.norsabex.umesdk.net.NetRequest;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.data.S2cInstall;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.norsabex.umesdk.helper.Tools;

import java.util.UUID;

public class InstallHelper
{
    /**
     * Handles replies to the install request sent by request_install(); only what==1 with a payload
     * counts as success.
     */
    class Mhandler extends Handler
    {

        public void handleMessage(Message message)
        {
            Bundle bundle = message.getData();
            int what = message.what;
            // When commonErr has already turned the message into an error reply, it is consumed
            // here and no install result follows.
            if(commonErr(what, bundle))
                return;
            Bundle responseData;
            switch(what)
            {
            // Statuses 2, 3, 5, 6, 7 and unknown values are dropped without notifying the caller;
            // only 4 and 1 go further.
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            default:
                return;

            case 4:
                install_fail(bundle);
                return;

            case 1:
                responseData = bundle.getBundle("response_data");
                break;
            }
            // A reply without a serializable "data" payload counts as a failure with no server
            // message, so install_fail falls back to error code 0.
            if(responseData != null && responseData.getSerializable("data") != null)
            {
                install_success((S2cInstall)responseData.getSerializable("data"));
                return;
            } else
            {
                install_fail(null);
                return;
            }
        }
    }


    /**
     * Prefers the given context and falls back to Global.context; either one is reduced to its
     * application context, so a passed Activity is not retained. If both are null, mContext stays
     * null.
     */
    public InstallHelper(Context context)
    {
        installConcreteNet = null;
        mHandler = new Mhandler();
        // Business request replies arrive here and are dispatched through doNetMessage.
        installHandler = new Handler() {

            public void handleMessage(Message message)
            {
                doNetMessage(message.what, message.getData());
            }
        };
        dialogListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        if(context != null)
        {
            mContext = context.getApplicationContext();
            return;
        }
        if(Global.context != null)
            mContext = Global.context.getApplicationContext();
    }

    private boolean checkNet()
    {
        // A status of 2 is treated as no network; any other value lets the request go out.
        return Tools.checkNetStatus() != 2;
    }

    /**
     * Returns true when the bundle carries json_return -1, or pret 0 with perror between 3 and 7;
     * showMessageDialog then turns it into a what 2 reply.
     */
    final boolean commonErr(int what, Bundle bundle)
    {
        if(bundle.getInt("json_return") == -1)
        {
            showMessageDialog("\u51FA\u9519\u5566", "Json\u89E3\u6790\u5931\u8D25");
            return true;
        }
        // Example: pret 0, perror 4 gives true; pret 0, perror 2 gives false; pret 1 gives false
        // whatever perror is.
        if(bundle.getInt("pret") != 0 || bundle.getInt("perror") != 3 && bundle.getInt("perror") != 4 && bundle.getInt("perror") != 5 && bundle.getInt("perror") != 6 && bundle.getInt("perror") != 7)
        {
            return false;
        } else
        {
            showMessageDialog(null, bundle.getString("pmessage"));
            return true;
        }
    }

    private void doBusiness()
    {
        // Arms done before sending so that the reply can be delivered; without network the caller
        // at once gets what 2 with error 0.
        done = true;
        if(checkNet())
        {
            if(mReq != null)
            {
                // The NetRequest is built from the current Req and reused until a new Req is passed in.
                if(concreteNet == null)
                    concreteNet = new NetRequest(mReq.getRequestName(), mReq.getRequestId(), mReq.getUrlType(), mReq.getKey(), mResp.getS2cClassName());
                // mResp.getRespId() is passed as the id, and doNetMessage forwards a success only
                // when the incoming requestid matches it.
                concreteNet.request(mReq.getData(), installHandler, mResp.getRespId());
            }
        } else
        if(mResp != null)
            sendRespMsg(2, mResp.getRespId(), 0);
    }

    /**
     * A status of 1 counts as success only when pret is 1, response_data exists, perrcode is 0 and
     * requestid matches the current Resp. Any other status-1 outcome, and statuses 4 and 7, go
     * through errorHandle; statuses 2, 3 and 5 send what 2 with error 0 directly.
     */
    final void doNetMessage(int status, Bundle bundle)
    {
        int requestId = bundle.getInt("requestid");
        switch(status)
        {
        case 7:
            errorHandle(requestId, bundle);
            break;

        case 1:
            try
            {
                Bundle responseData;
                if(bundle.getInt("pret") == 1)
                {
                    responseData = bundle.getBundle("response_data");
                    if(responseData != null && responseData.getInt("perrcode") == 0 && requestId == mResp.getRespId())
                    {
                        sendRespMsg(1, requestId, responseData);
                        return;
                    }
                } else
                {
                    responseData = null;
                }
                errorHandle(requestId, responseData);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case 2:
        case 3:
        case 5:
            if(mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
            break;

        case 4:
            errorHandle(requestId, bundle);
            break;

        default:
            break;
        }
        System.gc();
    }

    /**
     * Takes pmessage from the bundle, else the Resp's default error string. A non-empty message
     * goes to showMessageDialog, which replies with error code 1 when Global.context is set;
     * otherwise the reply carries error code 0.
     */
    private void errorHandle(int requestId, Bundle bundle)
    {
        String message = null;
        if(bundle != null)
            message = bundle.getString("pmessage");
        if(message == null && mResp != null)
            message = mResp.getErrorStr();
        if(message != null && message.length() > 0)
            showMessageDialog(null, message);
        else
        if(mResp != null)
            sendRespMsg(2, mResp.getRespId(), 0);
    }

    /**
     * Works like errorHandle but has no fallback to the Resp's default error string.
     */
    final void install_fail(Bundle bundle)
    {
        String message = null;
        if(bundle != null)
            message = bundle.getString("pmessage");
        if(message != null && message.length() > 0)
            showMessageDialog(null, message);
        else
        if(mResp != null)
            sendRespMsg(2, mResp.getRespId(), 0);
    }

    /**
     * Persists the server-issued uuid so later doBusiness calls skip installation, overrides the
     * push server address when one is returned, then runs the pending business request. Without a
     * uuid the caller gets what 2 with error 0.
     */
    final void install_success(S2cInstall install)
    {
        if(install != null && !TextUtils.isEmpty(install.getPcuuid()))
        {
            PreferenceData.putMQCString("client_uuid", install.getPcuuid());
            if(install.getEjabberdIp() != null && !install.getEjabberdIp().isEmpty())
                PushConfig.ejabberdIp = install.getEjabberdIp();
            doBusiness();
        } else
        {
            if(mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
        }
        // Registers the device for push with the returned uuid, and points the push service at the
        // address stored under push_ip.
        PushService.registerDevice(mContext, install.getPcuuid());
        PushService.setPushIp(mContext, PreferenceData.getMQCString("push_ip", ""), "");
    }

    /**
     * Delivers once: returns early unless done is set, and clears done afterwards even when the
     * Resp has no handler, so a second error path for the same request is dropped.
     */
    private void sendRespMsg(int what, int requestId, int errorCode)
    {
        if(!done)
            return;
        Handler handler = mResp.getHandler();
        if(handler != null)
        {
            Message message = handler.obtainMessage(what);
            Bundle bundle = new Bundle();
            bundle.putInt("requestid", requestId);
            message.setData(bundle);
            message.arg1 = errorCode;
            message.sendToTarget();
        }
        done = false;
    }

    /**
     * Success variant: it adds requestid to the server's response bundle and sends that bundle,
     * not a fresh one.
     */
    private void sendRespMsg(int what, int requestId, Bundle bundle)
    {
        if(!done)
            return;
        Handler handler = mResp.getHandler();
        if(handler != null)
        {
            Message message = handler.obtainMessage(what);
            bundle.putInt("requestid", requestId);
            message.setData(bundle);
            message.sendToTarget();
        }
        done = false;
        System.gc();
    }

    /**
     * No dialog is shown and title is not used. A non-empty message becomes a what 2 reply with
     * error code 1 when done, Global.context and mResp are all set; otherwise nothing is sent.
     */
    private void showMessageDialog(String title, String message)
    {
        if(done && Global.context != null && !TextUtils.isEmpty(message) && mResp != null)
            sendRespMsg(2, mResp.getRespId(), 1);
    }

    /**
     * Resets concreteNet so the next send builds a NetRequest from the new Req. An empty stored
     * client_uuid sends installation first, and install_success then runs the business request.
     */
    public void doBusiness(Req req, Resp resp, Activity activity)
    {
        mReq = req;
        concreteNet = null;
        mResp = resp;
        isShowProgress = true;
        mHandler = new Mhandler();
        if(TextUtils.isEmpty(PreferenceData.getMQCString("client_uuid", "")))
            request_install();
        else
            doBusiness();
    }

    public void doBusiness(Req req, Resp resp, Activity activity, Handler handler)
    {
        // The extra handler is not used; replies still go to resp's handler.
        doBusiness(req, resp, activity);
    }

    /**
     * Makes sure a random local _uuid exists, then sends the device model, OS release and screen
     * width, with area, token and IMEI left empty. Replies go to mHandler under id 1.
     */
    public void request_install()
    {
        if(TextUtils.isEmpty(PreferenceData.getMQCString("_uuid", null)))
            PreferenceData.putMQCString("_uuid", UUID.randomUUID().toString());
        DisplayMetrics displaymetrics = new DisplayMetrics();
        displaymetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        Bundle bundle = new Bundle();
        C2sSDKInstall c2ssdkinstall = new C2sSDKInstall();
        c2ssdkinstall.setArea("");
        c2ssdkinstall.setDeviceToken("");
        c2ssdkinstall.setImei("");
        if(Build.MODEL != null)
            c2ssdkinstall.setMobileType(Build.MODEL);
        c2ssdkinstall.setOsType(Build.VERSION.RELEASE);
        // Only the width is sent, so a 1080-pixel-wide screen gives "1080".
        c2ssdkinstall.setScreen((new StringBuilder()).append(displaymetrics.widthPixels).toString());
        bundle.putSerializable("rparams", c2ssdkinstall);
        if(installConcreteNet == null)
        {
            // The key comes from the width, OS release and stored client uuid, and is computed
            // once per helper because installConcreteNet is kept across calls.
            String key = Tools.getKey(mContext, (new String[] {
                (new StringBuilder()).append(displaymetrics.widthPixels).toString(), "", Build.VERSION.RELEASE, String.valueOf(PreferenceData.getMQCString("client_uuid", ""))
            }));
            installConcreteNet = new NetRequest("query", "1010001", 3, key, "com.norsabex.umesdk.data.S2cInstall");
        }
        installConcreteNet.request(bundle, mHandler, 1);
        // done is set after sending; Mhandler's outcomes reach the caller only while it stays set.
        done = true;
    }

    private static final String JSONERRDES = "Json\u89E3\u6790\u5931\u8D25";
    private static final String JSONERRTITLE = "\u51FA\u9519\u5566";
    private static final String NET_NOT_GOOD = "\u7F51\u7EDC\u51FA\u9519\uff0c\u8BF7\u7A0D\u540E\u518D\u8BD5";
    private NetRequest concreteNet;
    boolean done;
    private DialogInterface.OnClickListener dialogListener;
    /**
     * Unlike concreteNet, which doBusiness(Req, Resp, Activity) clears, this one is never reset.
     */
    private NetRequest installConcreteNet;
    private Handler installHandler;
    boolean isShowProgress;
    private Handler mHandler;
    private Context mContext;
    private Req mReq;
    Resp mResp;


}
