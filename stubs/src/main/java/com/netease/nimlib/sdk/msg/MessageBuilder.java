package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.UUID;

/**
 * Stand-in for the NIM SDK message factory (com.netease.nimlib.sdk.msg.MessageBuilder). A new
 * message is outgoing (Out), not yet sent (sending), stamped with the time it was made.
 * createEmptyMessage makes an anchor for history queries that is never stored.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        LocalMessage m = new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, System.currentTimeMillis());
        m.content = text;
        return m;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        LocalMessage m = new LocalMessage(sessionId, sessionType, MsgTypeEnum.custom, System.currentTimeMillis());
        m.attachment = attachment;
        return m;
    }

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new LocalMessage(sessionId, sessionType, MsgTypeEnum.text, time);
    }

    private static class LocalMessage implements IMMessage {
        private final String uuid = UUID.randomUUID().toString();
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum msgType;
        private final long time;
        private MsgDirectionEnum direction = MsgDirectionEnum.Out;
        private MsgStatusEnum status = MsgStatusEnum.sending;
        private String fromAccount;
        private String content;
        private MsgAttachment attachment;
        private CustomMessageConfig config;
        private MemberPushOption memberPushOption;

        LocalMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.time = time;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgDirectionEnum getDirection() {
            return direction;
        }

        @Override
        public void setDirect(MsgDirectionEnum direction) {
            this.direction = direction;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public void setFromAccount(String account) {
            this.fromAccount = account;
        }

        @Override
        public String getFromNick() {
            if (fromAccount == null) {
                return null;
            }
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(fromAccount);
            return user != null && user.getName() != null ? user.getName() : fromAccount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }

        @Override
        public MemberPushOption getMemberPushOption() {
            return memberPushOption;
        }

        @Override
        public void setMemberPushOption(MemberPushOption option) {
            this.memberPushOption = option;
        }
    }
}
