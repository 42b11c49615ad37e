/*
 * Wraps one IMMessage and passes on its sender, time, type, attachment, content and direction, so
 * the list can read a message without handling the SDK type. The conversation and window data are
 * public mutable fields that can be filled after construction, while the message and the reply
 * flag are fixed.
 */
package com.almenex.home.model;

import com.netease.nim.uikit.model.TeamAccidAll;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One row of the home message list (HomeMessageAdapter): a chat message with the conversation it
 * belongs to (extraInfo: team, service or web service - its type is the session type of the row, 3
 * being a web service whose icon the row shows), the service window it came from (windowInfo, whose
 * head picture a signed-out member sees) and whether the row offers "reply".
 */
public class HomeMessage {
    /**
     * Never null-checked; every passing-on getter dereferences it, so a HomeMessage must be built
     * with a message.
     */
    private final IMMessage message;
    /**
     * Public and not final, so it can be set or replaced after construction; getSessionType reads
     * it on every call.
     */
    public TeamAccidAll extraInfo;
    public Chat163ScenarioServiceResp windowInfo;
    private final boolean needReply;

    public HomeMessage(IMMessage message, TeamAccidAll extraInfo, Chat163ScenarioServiceResp windowInfo, boolean needReply) {
        this.message = message;
        this.extraInfo = extraInfo;
        this.windowInfo = windowInfo;
        this.needReply = needReply;
    }

    public String getNickname() {
        return message.getFromNick();
    }

    public long getTime() {
        return message.getTime();
    }

    public boolean isNeedReply() {
        return needReply;
    }

    public MsgTypeEnum getMsgType() {
        return message.getMsgType();
    }

    public MsgAttachment getAttachment() {
        return message.getAttachment();
    }

    public String getContent() {
        return message.getContent();
    }

    public MsgDirectionEnum getDirection() {
        return message.getDirection();
    }

    /** The kind of the conversation (TeamAccidAll.TypeTeam / TypeP2P / TypeH5), 0 without one. */
    public int getSessionType() {
        return extraInfo == null ? 0 : extraInfo.getTypeInt();
    }

    public String getAccount() {
        return message.getFromAccount();
    }
}
