/*
 * Holds one process-wide hotel reference with no synchronization. The setter replaces it, null
 * included, and the getter returns whatever was set last.
 */
package com.almenex.common;

import com.almenex.home.redpackage.WifiProtalHotel;

/**
 * Keeps the hotel whose Wi-Fi portal the guest signed in through (null: none).
 */
public class WifiProtalUtils {
    private static WifiProtalHotel wifiProtalHotel;

    public static void setWifiProtalHotel(WifiProtalHotel hotel) {
        wifiProtalHotel = hotel;
    }

    public static WifiProtalHotel getWifiProtalHotel() {
        return wifiProtalHotel;
    }
}
