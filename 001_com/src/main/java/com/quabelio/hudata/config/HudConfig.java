package com.quabelio.hudata.config;

/**
 * Settings of the HUD page-analytics session.
 */
public class HudConfig {

    /**
     * How long (ms) the app may stay in the background before its session is renewed.
     */
    public static long sessionTimeout = 30 * 1000L;

    /**
     * Events recorded in the current session; a renewed session starts again from 0.
     */
    public static int sessionEventCount = 0;
}
