package com.igexin.slavesdk;

import android.content.Context;

/**
 * Stand-in for the old Getui push SDK entry (com.igexin.slavesdk.MessageManager). initialize
 * registers locally and always succeeds; no message arrives unless the program's own receiver is
 * sent one.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty in this stub: the Getui SDK starts its push service here.
     */
    public void initialize(Context context) {
    }
}
