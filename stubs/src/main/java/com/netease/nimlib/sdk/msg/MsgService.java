package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the NIM SDK message service (com.netease.nimlib.sdk.msg.MsgService). The IM server
 * is replaced by one store in this process: sendMessage stores a message in its session and marks
 * it sent; saveMessageToLocal stores one without sending it, which is how a message from another
 * account comes in (direction In, counted unread). Each stored message updates the session's
 * recent contact; history, recent-contact and unread queries answer from the store, and the
 * MsgServiceObserve observers are told as the SDK tells them.
 */
public class MsgService {
    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, LocalRecent> recents = new LinkedHashMap<>();

    private MsgService() {
    }

    /**
     * Sending always succeeds at once and reaches no server. The SDK sends the message to the IM
     * server and reports a failed send later through the status observer.
     */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.success);
        RecentContact recent = store(message);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        observe.notifyMsgStatus(message);
        observe.notifyRecentContact(Collections.singletonList(recent));
        return new InvocationFuture<>(null);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        RecentContact recent = store(message);
        if (notify) {
            MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
            if (message.getDirection() == MsgDirectionEnum.In) {
                observe.notifyReceiveMessage(Collections.singletonList(message));
            }
            observe.notifyRecentContact(Collections.singletonList(recent));
        }
        return new InvocationFuture<>(null);
    }

    /** The recent contacts, the newest first. */
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new InvocationFuture<>(list);
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (IMMessage m : messages) {
            if (uuids != null && uuids.contains(m.getUuid())) {
                found.add(m);
            }
        }
        return found;
    }

    /**
     * Up to limit messages of the anchor's session next to the anchor: older than it (QUERY_OLD) or
     * newer (QUERY_NEW), without the anchor itself; in time order when asc, else newest first. An
     * anchor that is not stored (createEmptyMessage) stands for its time, 0 meaning "now".
     */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                             int limit, boolean asc) {
        int anchorIndex = messages.indexOf(anchor);
        long anchorTime = anchor.getTime() > 0 ? anchor.getTime() : Long.MAX_VALUE;
        List<IMMessage> side = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            IMMessage m = messages.get(i);
            if (!sameSession(m, anchor.getSessionId(), anchor.getSessionType()) || m == anchor) {
                continue;
            }
            boolean older = anchorIndex >= 0 ? i < anchorIndex : m.getTime() <= anchorTime;
            if (older == (direction == QueryDirectionEnum.QUERY_OLD)) {
                side.add(m);
            }
        }
        if (limit > 0 && side.size() > limit) {
            side = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(side.subList(side.size() - limit, side.size()))
                    : new ArrayList<>(side.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(side);
        }
        return new InvocationFuture<>(side);
    }

    public void deleteRecentContact(RecentContact recent) {
        if (recent == null) {
            return;
        }
        RecentContact removed;
        synchronized (this) {
            removed = recents.remove(key(recent.getContactId(), recent.getSessionType()));
        }
        if (removed != null) {
            NIMClient.getService(MsgServiceObserve.class).notifyRecentContactDeleted(removed);
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (sameSession(messages.get(i), account, sessionType)) {
                messages.remove(i);
            }
        }
    }

    /** Marks the session read, as the SDK does when its chat is open. */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        LocalRecent recent;
        synchronized (this) {
            recent = recents.get(key(account, sessionType));
            if (recent == null || recent.unreadCount == 0 && recent.tag == 0) {
                return;
            }
            recent.unreadCount = 0;
            recent.tag = 0;
        }
        NIMClient.getService(MsgServiceObserve.class).notifyRecentContact(Collections.<RecentContact>singletonList(recent));
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (LocalRecent r : recents.values()) {
            total += r.unreadCount;
        }
        return total;
    }

    private synchronized RecentContact store(IMMessage message) {
        messages.add(message);
        String key = key(message.getSessionId(), message.getSessionType());
        LocalRecent recent = recents.get(key);
        if (recent == null) {
            recent = new LocalRecent(message.getSessionId(), message.getSessionType());
            recents.put(key, recent);
        }
        recent.last = message;
        recent.msgStatus = message.getStatus();
        if (message.getDirection() == MsgDirectionEnum.In) {
            recent.unreadCount++;
        }
        return recent;
    }

    private static boolean sameSession(IMMessage m, String sessionId, SessionTypeEnum type) {
        return m.getSessionType() == type && (sessionId == null ? m.getSessionId() == null : sessionId.equals(m.getSessionId()));
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** A session of the store with its latest message. */
    private static class LocalRecent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;
        private IMMessage last;
        private MsgStatusEnum msgStatus;
        private int unreadCount;
        private long tag;
        private Map<String, Object> extension;

        LocalRecent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        @Override
        public String getFromNick() {
            return last.getFromNick();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return last.getUuid();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return msgStatus;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            this.msgStatus = status;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }
    }
}
