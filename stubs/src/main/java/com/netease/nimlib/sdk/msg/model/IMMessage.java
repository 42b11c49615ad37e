package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK message (com.netease.nimlib.sdk.msg.model.IMMessage); made by
 * MessageBuilder. getFromNick is the name registered for the sender (UserService), else the
 * sender's account.
 */
public interface IMMessage extends Serializable {
    /**
     * The NIM SDK interface declares many more calls, among them getRemoteExtension and
     * setAttachment.
     */
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirection();

    void setDirect(MsgDirectionEnum direction);

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    String getFromAccount();

    void setFromAccount(String account);

    String getFromNick();

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    long getTime();

    void setConfig(CustomMessageConfig config);

    MemberPushOption getMemberPushOption();

    void setMemberPushOption(MemberPushOption option);
}
