/*
 * Stand-in for the Umeng feedback conversation. It keeps the replies in order; sync marks the
 * user's unsent replies as sent and tells the listener, and since no feedback service is here no
 * developer reply ever comes in.
 */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public void addUserReply(String content) {
        Reply reply = new Reply(content);
        replies.add(reply);
        unsent.add(reply);
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    /**
     * Answers at once on the caller's thread; the Umeng SDK syncs over the network and answers
     * later.
     */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>(unsent);
        unsent.clear();
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<DevReply>());
            listener.onSendUserReply(sent);
        }
    }

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replyList);

        void onSendUserReply(List<Reply> replyList);
    }
}
