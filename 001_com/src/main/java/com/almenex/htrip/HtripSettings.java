/*
 * Keeps the flags in static fields, so one copy serves the whole process: any screen may set one
 * and another reads it later. They start false, false and true, and return to that only when the
 * process restarts.
 */
package com.almenex.htrip;

/**
 * Flags the trip screens share across pages: the trip list must reload when it shows again
 * (a stay was extended, an order changed, a trip was added), and an order shown on the trip
 * detail changed state, and whether the older trip page still waits for its first order answer.
 */
public class HtripSettings {

    /**
     * Reading does not reset it; whoever acts on it must set it back to false.
     */
    private static boolean needRefresh;
    private static boolean orderStateChanged;
    /** No answer about the trip's order came yet since the start (the page shows no empty state before it). */
    private static boolean firstInHtrip = true;

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static boolean isOrderStateChanged() {
        return orderStateChanged;
    }

    public static void setOrderStateChanged(boolean changed) {
        orderStateChanged = changed;
    }

    public static boolean isFirstInHtrip() {
        return firstInHtrip;
    }

    public static void setFirstInHtrip(boolean first) {
        firstInHtrip = first;
    }
}
