/*
 * Keeps one process-wide analytics session. Static initialisation opens the first session when the
 * class loads, and refreshSession replaces the id and start time together.
 */
package com.quabelio.hudata.util;

import java.util.UUID;

/**
 * The current HUD analytics session: an id and the time it began.
 */
public class SessionUtil {

    private static String sessionId = UUID.randomUUID().toString();

    private static long sessionStartTime = System.currentTimeMillis();

    /**
     * Starts a new session (new id, start time now).
     */
    public static synchronized void refreshSession() {
        // synchronized so another synchronized caller never sees the new id with the old start
        // time.
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = System.currentTimeMillis();
        DebugLog.log(SessionUtil.class, "session " + sessionId + " at " + sessionStartTime);
    }
}
