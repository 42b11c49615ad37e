/*
 * Stand-in for the old AMap location API's provider names.
 */
package com.amap.api.location;

public class LocationProviderProxy {
    public static final String AMapNetwork = "lbs";
}
