package com.almenex.htrip;

/**
 * Flags the trip screens share across pages: the trip list must reload when it shows again
 * (a stay was extended, an order changed, a trip was added), and an order shown on the trip
 * detail changed state.
 */
public class HtripSettings {

    private static boolean needRefresh;
    private static boolean orderStateChanged;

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
}
