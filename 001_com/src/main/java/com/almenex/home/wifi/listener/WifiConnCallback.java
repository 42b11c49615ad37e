/*
 * A single callback, taking and returning nothing, that the connecting page's button calls.
 */
package com.almenex.home.wifi.listener;

/**
 * The connecting page's "立即连网" button (WifiConnectingView): starts the connection, beginning
 * with the location permission the Wi-Fi scan needs.
 */
public interface WifiConnCallback {
    void checkLocationPermission();
}
