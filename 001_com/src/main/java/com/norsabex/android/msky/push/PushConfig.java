/*
 * Holds the push server address in a mutable static, empty until set.
 */
package com.norsabex.android.msky.push;

/**
 * Address of the push (XMPP) server; the install answer may replace it.
 */
public class PushConfig {

    public static String ejabberdIp = "";
}
