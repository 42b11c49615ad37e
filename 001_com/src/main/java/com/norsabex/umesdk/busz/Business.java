/*
 * Runs one client request and reports its outcome to the Resp's Handler. The public doBusiness
 * overloads store the request and response sink. If no "client_uuid" is saved, they first send an
 * install request whose reply, via InstallResultHandler, saves the identifier and then sends the
 * real request; otherwise the request goes straight out through NetRequest. Replies reach
 * ResponseHandler, and doNetMessage sorts them into success (what 1, carrying the response bundle)
 * or failure (what 2, with arg1 1 when an error text was found, else 0). The done flag gates
 * sendRespMsg, so each arming yields at most one report.
 */
package com.norsabex.umesdk.busz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norsabex.umesdk.net.NetRequest;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sInstall;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cInstall;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.norsabex.umesdk.helper.Tools;

import java.util.UUID;

public class Business
{

    private Req mReq;

    /**
     * The caller's response sink; its Handler receives the result, and its response id is echoed
     * in every report.
     */
    Resp mResp;

    private Handler mHandler;

    /**
     * Armed (true) before a report may be sent and cleared by sendRespMsg after one; while it is
     * false, reports and showMessageDialog are dropped.
     */
    boolean done;

    /** 是否显示进度条, **/
    boolean isShowProgress;

    private Context mContext;

    /**
     * Built on the first request and reused for later calls on the same instance, so its request
     * name, id and key come from the first Req.
     */
    private NetRequest concreteNet;

    private static final String NET_NOT_GOOD = "网络出错，请稍后再试";

    private static final String JSONERRDES = "Json解析失败";

    private static final String JSONERRTITLE = "出错啦";

    private NetRequest installConcreteNet = null;

    public Business(Context context)
    {
        // Only the application context is kept, so this object does not hold on to an Activity;
        // Global.context is the fallback when null is passed.
        if (context != null)
        {
            mContext = context.getApplicationContext();

        } else if (Global.context != null)
        {
            mContext = Global.context.getApplicationContext();
        }

    }

    /**
     * Status 2 from Tools.checkNetStatus() counts as no network. In that case the request is
     * not sent and the caller gets a failure (what 2).
     */
    private boolean checkNet()
    {
        int status = Tools.checkNetStatus();
        if (status == 2)
        {
            return false;
        }

        return true;
    }

    /**
     * 接口错误或异常统一处理
     * 
     * @param data
     *            数据
     * @return boolean true已完全处理 false未处理
     */
    final boolean commonErr(int pret, Bundle data)
    {
        int err = data.getInt("json_return");
        int errcode = 0;
        // A json_return of -1 is reported as failure with arg1 1, whatever pret says.
        if (err == -1)
        {// 解析失败
            showMessageDialog(JSONERRTITLE, JSONERRDES);
            return true;
        }
        // begin of error >=3
        if (data.getInt("pret") == 0)
        {
            // Only when pret is 0 is perror checked; codes 3 to 7 report pmessage and return true
            // even when that text is empty and nothing was sent, and any other code returns false.
            errcode = data.getInt("perror");
            switch (errcode)
            {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:// erro >=3 and disaply
                String des = data.getString("pmessage");
                showMessageDialog(null, des);
                return true;
            default:
            }
        }
        return false;
    }

    /**
     * 业务主分发函数，根据网络返回数据和业务请求总线共同分发。
     * 
     * @param status
     *            业务状态
     * @param data
     *            数据
     */
    final void doNetMessage(int status, Bundle data)
    {
        Bundle resp;
        // The request id echoed back by the network layer; success needs it to equal the Resp's
        // id.
        int requestid = data.getInt("requestid");

        switch (status)
        {
        case 1:
            resp = null;
            try
            {

                // Success needs pret 1, a response_data bundle with perrcode 0 and a matching
                // request id; e.g. requestid 5 with getRespId() 5 sends what 1, while 6 against 5
                // falls through to errorHandle with the response bundle.
                if (data.getInt("pret") == 1)
                {
                    resp = data.getBundle("response_data");

                    if (resp != null)
                    {

                        if ((resp.getInt("perrcode") == 0) && requestid == mResp.getRespId())
                        {

                            sendRespMsg(1, requestid, resp);
                            return;
                        }
                    }

                }
                // resp is still null here when pret was not 1, so errorHandle falls back to the
                // Resp's error text.
                errorHandle(requestid, resp);

            } catch (Exception e)
            {
                // An exception here is only logged, so the caller receives no report for this
                // reply.
                e.printStackTrace();

            }
            break;
        case 4:
        case 7:
            // Statuses 4 and 7 pass the raw message bundle, so its own pmessage, if any, is used.
            errorHandle(requestid, data);
            break;
        case 2:
        case 3:
        case 5:
            // Statuses 2, 3 and 5 report failure with arg1 0; any other status sends nothing.
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
            break;
        default:
        }
        System.gc();
    }

    private void errorHandle(int requestid, Bundle resp)
    {
        String des = null;
        if (resp != null)
        {
            des = resp.getString("pmessage");
        }
        // The text comes from the reply's pmessage first and from the Resp's getErrorStr() second;
        // non-empty text reports failure with arg1 1 via showMessageDialog, otherwise with arg1 0.
        if (des == null)
        {
            if (mResp != null)
            {
                des = mResp.getErrorStr();
            }
        }
        if (des != null && des.length() > 0)
        {
            showMessageDialog(null, des);
        } else
        {
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
        }

        return;
    }

    /**
     * 业务函数。响应Business总线。根据请求类别，构造请求。 <br>
     * 如果没有网络链接或者未放行，则直接返回。
     * 
     */
    private void doBusiness()
    {
        // done is set before the network check so an error path can still report; with no network,
        // nothing is sent and a failure is reported.
        done = true;
        if (!checkNet())
        {
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
            return;
        }

        if (mReq != null)
        {
            if (concreteNet == null)
                concreteNet = new NetRequest(mReq.getRequestName(), mReq.getRequestId(),
                        mReq.getUrlType(), mReq.getKey(), mResp.getS2cClassName());

            // Replies come back through mHandler to ResponseHandler, carrying the Resp's id.
            concreteNet.request(mReq.getData(), this.mHandler, mResp.getRespId());
        }

    }

    final void install_fail(Bundle data)
    {
        String des = null;
        if (data != null)
            des = data.getString("pmessage");
        // Same rule as errorHandle but without the Resp's fallback text: a non-empty pmessage
        // reports failure with arg1 1, anything else with arg1 0.
        if (des != null && des.length() > 0)
        {
            showMessageDialog(null, des);
        } else
        {
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
        }
    }

    final void install_success(S2cInstall s)
    {
        // A null or empty getPcuuid() is reported as a failure.
        if (s != null && !TextUtils.isEmpty(s.getPcuuid()))
        {
            // The server-issued id is persisted, so later Business instances skip the install
            // step; the original request is sent right after.
            PreferenceData.putMQCString("client_uuid", s.getPcuuid());
            doBusiness();
        } else
        {
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
        }
    }

    private void sendRespMsg(int msgID, int requestid, int errorCode)
    {
        // One report per arming: the first call clears done, so later replies for the same request
        // are ignored.
        if (!done)
            return;

        // The message is dropped when the Resp has no Handler, yet done is still cleared below.
        Handler h = mResp.getHandler();
        if (h != null)
        {
            Message msg = h.obtainMessage(msgID);
            Bundle b = new Bundle();

            b.putInt("requestid", requestid);
            msg.setData(b);
            msg.arg1 = errorCode;

            msg.sendToTarget();
        }
        done = false;

    }

    private void sendRespMsg(int msgID, int requestid, Bundle response)
    {
        if (!done)
            return;

        Handler h = mResp.getHandler();
        if (h != null)
        {
            Message msg = h.obtainMessage(msgID);
            // The requestid is written into the response bundle itself, which then becomes the
            // message data.
            response.putInt("requestid", requestid);
            msg.setData(response);

            msg.sendToTarget();
        }

        done = false;

        System.gc();
    }

    /**
     * 有错误信息时通知上层页面请求失败。
     * 
     * @param msg_title
     *            消息标题
     * @param msg_des
     *            消息内容
     */
    private void showMessageDialog(String msg_title, String msg_des)
    {

        // No dialog is built here: with done armed, a non-null Global.context and non-empty text,
        // it sends failure with arg1 1; otherwise nothing is sent.
        if (!done)
            return;

        if (Global.context == null)
        {
            return;
        }

        if (TextUtils.isEmpty(msg_des))
        {
            return;
        }

        if (mResp != null)
            sendRespMsg(2, mResp.getRespId(), 1);
    }

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
            case DialogInterface.BUTTON_POSITIVE: // "是"按钮被点击了
            case DialogInterface.BUTTON_NEGATIVE: // "否"按钮被点击了
                break;
            case DialogInterface.BUTTON_NEUTRAL: // "中立"按钮被点击了

                break;
            }
        }
    };

    public void doBusiness(Req reqData, Resp iResp, Activity context)
    {

        mReq = reqData;
        mResp = iResp;
        isShowProgress = true;

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        mHandler = new ResponseHandler();
        // An empty stored "client_uuid" means the device is not registered yet; the install reply
        // then continues on to the request.
        if (TextUtils.isEmpty(PreferenceData.getMQCString("client_uuid", "")))
        {

            request_install();

            return;
        }
        doBusiness();

    }

    public void doBusiness(Req reqData, Resp iResp, Activity context, Handler handler)
    {

        mReq = reqData;
        mResp = iResp;
        isShowProgress = true;

        mHandler = new ResponseHandler();
        if (TextUtils.isEmpty(PreferenceData.getMQCString("client_uuid", "")))
        {

            request_install();

            return;
        }
        doBusiness();

    }

    /**
     * 执行安装请求，获取客户端标识
     */
    public void request_install()
    {
        if (!checkNet())
        {
            done = true;
            if (mResp != null)
                sendRespMsg(2, mResp.getRespId(), 0);
            return;
        }

        // A random "_uuid" is generated once and persisted, giving the device a stable local id
        // that is sent with each install request.
        if (TextUtils.isEmpty(PreferenceData.getMQCString("_uuid", null)))
        {
            PreferenceData.putMQCString("_uuid", UUID.randomUUID().toString());
        }

        DisplayMetrics dm = new DisplayMetrics();

        dm = mContext.getApplicationContext().getResources().getDisplayMetrics();

        Bundle parameters = new Bundle();
        C2sInstall ct = new C2sInstall();

        if (android.os.Build.MODEL != null)
        {
            ct.setRmobtype(android.os.Build.MODEL);
        }

        // Only the screen width in pixels is sent, e.g. "1080".
        ct.setRscreen(dm.widthPixels + "");

        ct.setRimei("");

        ct.setOstype(android.os.Build.VERSION.RELEASE);
        // client_uuid is normally empty here, since the public doBusiness overloads start an
        // install only when it is missing.
        ct.setRcid(PreferenceData.getMQCString("client_uuid", ""));

        ct.setRcuuid(PreferenceData.getMQCString("_uuid", null));

        parameters.putSerializable("rparams", ct);
        // The key comes from Tools.getKey over the same width, an empty string, the OS release and
        // client_uuid that go in the body; the reply, tagged 1, goes to installHandler.
        if (installConcreteNet == null)
            installConcreteNet = new NetRequest("query", "300177", 3,
                    Tools.getKey(mContext,
                            new String[] { dm.widthPixels + "", "", android.os.Build.VERSION.RELEASE,
                                    String.valueOf(PreferenceData.getMQCString("client_uuid", "")) }),
                    "com.norsabex.umesdk.flightstatus.data.s2c.S2cInstall");
        installConcreteNet.request(parameters, installHandler, 1);

        // done is set only after the install request is sent.
        done = true;
    }

    /**
     * Created when Business is constructed, so the constructor also needs a thread with a Looper.
     */
    private Handler installHandler = new InstallResultHandler(this);

    /** 接收网络返回消息并交给业务总线分发 */
    private class ResponseHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Passes the network status as what, together with its bundle, to doNetMessage.
            doNetMessage(msg.what, msg.getData());
        }

    };

    /** 接收安装请求的返回：成功时保存客户端标识并继续原请求 */
    static class InstallResultHandler extends Handler
    {
        private final Business business;

        InstallResultHandler(Business business)
        {
            this.business = business;
        }

        @Override
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            // Only what 1 with pret 1, a response_data bundle and perrcode 0 counts as success;
            // the S2cInstall is read from its "data" entry.
            if (msg.what == 1)
            {
                Bundle resp = data.getBundle("response_data");
                if (data.getInt("pret") == 1 && resp != null && resp.getInt("perrcode") == 0)
                {
                    business.install_success((S2cInstall) resp.getSerializable("data"));
                    return;
                }
                // A failure passes the response bundle when there is one, so its pmessage can be
                // used; otherwise it passes the raw message data.
                business.install_fail(resp != null ? resp : data);
                return;
            }
            business.install_fail(data);
        }
    }

}
