/*
 * Stand-in for the in-house logging settings (CancelResultHandler of com.logging.settings): whether
 * debug logging is on and the tag the log lines carry.
 */
package com.logging.settings;

public class CancelResultHandler {
    private static final CancelResultHandler INSTANCE = new CancelResultHandler();

    private boolean debug;
    private String tag;

    public static CancelResultHandler getInstance() {
        return INSTANCE;
    }

    public CancelResultHandler setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public CancelResultHandler setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
