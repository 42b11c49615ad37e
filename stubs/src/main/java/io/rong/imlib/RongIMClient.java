package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient). The chat server is replaced
 * by one store in this process: a sent message is stored in its conversation, history and
 * conversation-list queries answer from what is stored, and callbacks come on the main thread as
 * the real client gives them. Messages from other users arrive only through
 * insertIncomingMessage, which stands in for the server delivering one (for tests).
 */
public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private int lastId;

    public enum ErrorCode {
        /**
         * This is the only error code here. The RongCloud client defines many codes, one for each
         * network and server failure.
         */
        UNKNOWN
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Stores the message as sent by this user, then tells the callback it was stored and sent. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // The message is always stored and reported as sent, with onAttached and then onSuccess,
        // and onError is never called. The RongCloud client sends over its server connection and
        // can fail, for example when it is not connected.
        message.setMessageDirection(Message.MessageDirection.SEND);
        store(message);
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
            });
        }
    }

    /** Stands in for the server delivering a message from another user (for tests). */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId,
                                         String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        return store(message);
    }

    /**
     * Answers up to count messages of the conversation older than oldestMessageId (-1: from the
     * newest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message m = messages.get(i);
                if (m.getConversationType() == type && equal(m.getTargetId(), targetId)
                        && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) {
                    result.add(m);
                }
            }
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /** Answers the stored conversations, the one with the newest message first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> result;
        synchronized (this) {
            Map<String, Conversation> byKey = new LinkedHashMap<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message m = messages.get(i);
                String key = m.getConversationType() + "/" + m.getTargetId();
                if (!byKey.containsKey(key)) {
                    byKey.put(key, toConversation(m));
                }
            }
            result = new ArrayList<>(byKey.values());
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    /** The stored conversation with its latest message, or null when it has none. */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.getConversationType() == type && equal(m.getTargetId(), targetId)) {
                return toConversation(m);
            }
        }
        return null;
    }

    /** Lets the kit's views refresh when a message is stored. */
    public void addMessageObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeMessageObserver(Runnable observer) {
        observers.remove(observer);
    }

    private Message store(Message message) {
        synchronized (this) {
            message.setMessageId(++lastId);
            message.setSentTime(System.currentTimeMillis());
            messages.add(message);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable observer : observers) {
                    observer.run();
                }
            }
        });
        return message;
    }

    private static Conversation toConversation(Message m) {
        Conversation c = Conversation.obtain(m.getConversationType(), m.getTargetId(), null);
        c.setLatestMessage(m.getContent());
        return c;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
