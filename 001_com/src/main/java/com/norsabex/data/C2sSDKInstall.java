/*
 * A plain serializable bean filled through setters. It has no getters, so its fields leave the
 * object only through serialization, for example as the bean of a Req, which stores it under
 * "rparams".
 */
package com.norsabex.data;

import java.io.Serializable;

/**
 * Install request of the SDK: the device, its screen and push token.
 */
public class C2sSDKInstall implements Serializable {
    /**
     * A fixed version id keeps serialized forms compatible as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String area;
    private String deviceToken;
    private String imei;
    private String mobileType;
    private String osType;
    private String screen;

    public void setArea(String area) {
        this.area = area;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
