package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager). No push server is here and no
 * message arrives unless the program's own receiver is sent one. sendFeedbackMessage accepts the
 * receipt the program gives for a message it received (true when it names the task and message).
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends nothing in this stub: Getui reports the receipt to its server, while here only whether
     * both ids are non-null decides the answer.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }
}
