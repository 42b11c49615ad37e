/*
 * Holds the signed-in member's id in one static field for the analytics code. The id is set at
 * sign-in and nulled at sign-out, and each change is written to DebugLog.
 */
package com.quabelio.hudata;

import com.quabelio.hudata.util.DebugLog;

/**
 * Entry of the HUD analytics: keeps the signed-in member that recorded events belong to.
 */
public class HuDataHelper {

    private static String memberId;

    /**
     * The member signed in (GuestInfo.SaveCache).
     */
    public static void saveMemberId(String id) {
        // A later call replaces the id; the previous one is not kept.
        memberId = id;
        DebugLog.log(HuDataHelper.class, "memberId=" + id);
    }

    /**
     * The member signed out: events are anonymous again.
     */
    public static void clear() {
        memberId = null;
        DebugLog.log(HuDataHelper.class, "memberId cleared");
    }
}
