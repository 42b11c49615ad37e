/*
 * Chat message fragment that forwards the base fragment's click and head-icon hooks to an optional
 * HZMessageListener. It can also post outgoing text to a server endpoint. sendMessage checks
 * replyType: at 2 or above it sends the content through RequestManager to the SendMsg path, and
 * depending on the value and the network state it may skip the base send. The request callback
 * only logs on success, and all of its hooks return false.
 */
package com.vellavan.ui;

import android.view.View;

import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestManager;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.util.LogUtil;
import com.almenex.home.model.SendMsgResp;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息的Fragment , 继承云信MessageFragment
 */
public class HZMessageFragment extends MessageFragment {

    /**
     * Null until setHzListener is called; until then each hook does nothing, and onHZHeadIcon
     * returns null.
     */
    private HZMessageListener hzListener; //回调监听事件
    public void setHzListener(HZMessageListener hzListener) {
        this.hzListener = hzListener;
    }

    private final int requestCode=101;

    @Override
    public void OnHZQuickCustomNeedClick(View view,boolean isSessionMsg) {
        if(hzListener !=null){
            hzListener.onQuickCustomNeedClick(view,isSessionMsg);
        }
    }

    @Override
    public void OnHZMsgTypeClick(View view,IMMessage message) {
        if(hzListener !=null){
            hzListener.onMsgTypeClick(view,message);
        }
    }
    @Override
    public String onHZHeadIcon() {
        if(hzListener !=null){
            return hzListener.getHeadIcon();
        }
        return null;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Below 2, only super.sendMessage runs. At exactly 2, the server post runs and true is
        // returned without calling super. Above 2, the post runs, then true is returned if no
        // network is available; otherwise super also runs.
        if(replyType >=2) {
            sendSessionMessage(message.getSessionId(), message.getContent());
            if(replyType ==2){
                return true;
            }
            if(!NetworkUtils.isNetworkAvailable(getActivity())){
                return true;
            }
        }
        return super.sendMessage(message);
    }

    private void sendSessionMessage(String id,String msg) {
        // A JSONException here is only printed, and the request still goes out with whatever
        // fields were added before it.
        JSONObject dataObj=new JSONObject();
        try {
            dataObj.put("toId",id);
            dataObj.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // requestCode 101 goes into the RequestInfo and comes back as the argument to each
        // callback method.
        RequestInfo requestInfo=new RequestInfo(requestCode,"/local/Scenario/SendMsg/",dataObj,true,new ResponseResult(),responseCallback,false);
        RequestManager.send(getActivity(),requestInfo, SendMsgResp.class);
    }
    RequestCallback responseCallback=new RequestCallback() {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult data,int requestCode) {
            LogUtil.log("imtest","发送消息成功！");
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String msg, int requestCode) {
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult responseData, int requestCode) {
            return false;
        }
    };

}
