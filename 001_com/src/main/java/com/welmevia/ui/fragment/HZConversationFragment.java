/*
 * Conversation fragment that adds two behaviours to the IM kit's conversation screen. On init it
 * sends one service message for each customer need passed under CustomerNeedsMsgData. For a
 * private chat it also looks up the target in the allow-list cached under hzImAllTeamIdCache to
 * get its reply type. That reply type then decides whether typed text goes to the server endpoint,
 * to the IM channel, or to both.
 */
package com.welmevia.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.util.json.JsonUtil;
import com.almenex.util.Logger;
import com.almenex.hello.model.HzConversationAll;
import com.almenex.hello.model.YKFCustomerNeed;
import com.almenex.hello.model.YKFCustomerNeeds;
import com.almenex.home.model.SendMsgResp;
import com.welmevia.model.HzServiceMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面。
 * <p/>
 * 在这里面会展示与某一个用户的会话消息。
 */
public class HZConversationFragment extends ConversationFragment {

    /**
     * Read from the arguments in onCreate and set to null once its items are sent, so a later
     * initFragment on this instance sends nothing more.
     */
    private YKFCustomerNeeds ykfCustomerNeeds;

    public static HZConversationFragment newInstance(Bundle bundle) {
        HZConversationFragment fragment = new HZConversationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ykfCustomerNeeds = (YKFCustomerNeeds) getArguments().getSerializable("CustomerNeedsMsgData");
        }
    }

    /**
     * The title is the category name with num appended when num is positive. For example, CateName
     * "Towels" with num 2 gives "Towels2", and with num 0 gives "Towels". The message goes to the
     * current target and conversation type.
     */
    private void sendCustomerNeedsMsg(YKFCustomerNeed customerNeed) {
        if (customerNeed == null)
            return;
        HzServiceMessage hzServiceMessage = null;
        if (customerNeed.num > 0)
            hzServiceMessage = HzServiceMessage.obtain(customerNeed.CateName + "" + customerNeed.num, customerNeed.contentStr);
        else
            hzServiceMessage = HzServiceMessage.obtain(customerNeed.CateName, customerNeed.contentStr);

        final Message message = Message.obtain(getTargetId(), getConversationType(), hzServiceMessage);

        // Each callback only logs its stage: stored locally, sent, or failed with an error code.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(Message message) {
                //保存数据库成功
                Logger.log("", "onAttached =" + message);
            }

            @Override
            public void onSuccess(Message message) {
                //发送消息成功
                Logger.log("", "onSuccess =" + message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                //发送消息失败
                Logger.log("", "onError =" + message + "  errorCode=" + errorCode);
            }
        });
    }

    private final int REQUEST_ID_SENDMSG = 101;
    /**
     * Reply type of the private target, taken from the cache. It stays 0 when no entry matches, so
     * sending goes only through the IM kit.
     */
    private int replyType;

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        // A target id is required because each message is addressed with getTargetId.
        if (getTargetId() != null && ykfCustomerNeeds != null && !StringUtil.isEmpty(ykfCustomerNeeds.items)) {
            for (int i = 0; i < ykfCustomerNeeds.items.size(); i++) {
                sendCustomerNeedsMsg(ykfCustomerNeeds.items.get(i));
            }
            ykfCustomerNeeds = null;
        }
        // Only PRIVATE chats look up a reply type. Only cached entries of type 2 are compared, and
        // the loop stops at the first id match.
        if (getConversationType() == Conversation.ConversationType.PRIVATE && getTargetId() != null) {
            List<HzConversationAll> hzList = null;
            String dataStr = PreferenceUtils.getString("hzImAllTeamIdCache", null);
            if (StringUtil.isNotEmpty(dataStr))
                hzList = JsonUtil.parseList(dataStr, HzConversationAll.class);
            if (!StringUtil.isEmpty(hzList)) {
                for (HzConversationAll hzConversationAll : hzList) {
                    if (hzConversationAll != null && hzConversationAll.getType() == 2) {
                        if (getTargetId().equals(hzConversationAll.getId())) {
                            replyType = hzConversationAll.getReplyType();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        Logger.log("rcim", replyType + "");
        // Empty or whitespace-only text skips the server path and goes to the default send.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            // Worked cases: replyType 0 or 1 uses IM only; 2 uses the server only; 3 uses the
            // server only when logged out, and both the server and IM when logged in.
            if (replyType >= 2) {
                sendMsgToServer(getTargetId(), text);
                // only forward through the IM channel when the reply type allows it and the user is logged in
                if (replyType == 2 || !AppUtils.isLogin()) {
                    return;
                }
            }
        }

        super.onSendToggleClick(v, text);
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup extLayout) {
        super.onSwitchToggleClick(v, extLayout);
    }

    /**
     * Posts the target id and the text as JSON to /local/Scenario/SendMsg/ with request id
     * REQUEST_ID_SENDMSG. A JSONException is only printed, and the request is still sent with
     * whatever fields were put.
     */
    private void sendMsgToServer(String targetId, String text) {
        JSONObject jResult = new JSONObject();
        try {
            jResult.put("", targetId);
            jResult.put("msg", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestInfo request = new RequestInfo(this.REQUEST_ID_SENDMSG, "/local/Scenario/SendMsg/", jResult, true, new ResponseResult(), new RequestCallback() {
            // Every callback returns false and does nothing else, so the response is not used
            // here.
            @Override
            public boolean onResponseSuccess(ResponseResult responseResult, int requestId) {
                return false;
            }

            @Override
            public boolean onResponseError(Throwable error, String strInfo, int requestId) {
                return false;
            }

            @Override
            public boolean onBeforeRequest(int requestId) {
                return false;
            }

            @Override
            public boolean onFinishRequest(int requestId) {
                return false;
            }

            @Override
            public boolean onResponseAuthChange(ResponseResult responseResult, int requestId) {
                return false;
            }
        }, false);
        RequestSender.send(getActivity(), request, SendMsgResp.class);
    }
}
