/*
 * Three callbacks, one for each button of the failure page, taking and returning nothing.
 */
package com.almenex.home.wifi.listener;

/**
 * The buttons of the Wi-Fi failure page (WifiConnFailureView): connect again, open the Wi-Fi
 * when it is off, leave the page (after opening the hotel's group chat).
 */
public interface FailureListener {
    void onRetry();

    void onOpenWifi();

    void onExit();
}
