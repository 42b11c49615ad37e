/*
 * Gives the request layer the platform code from GlobalInfo, read fresh on every call, and a
 * constant log switch.
 */
package com.pelvevik.Common;

import com.pelvevik.entity.GlobalInfo;

/**
 * The channel the first-generation requests name (their "platform") and the switch of their
 * debug logs.
 */
public class HttpChannel {

    /** Writes the contact and request details to the log when on. */
    public static final boolean DEBUG_ = false;

    public static String getType() {
        return GlobalInfo.platformCode;
    }
}
