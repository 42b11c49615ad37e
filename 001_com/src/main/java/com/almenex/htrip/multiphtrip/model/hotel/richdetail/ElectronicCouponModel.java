/*
 * Describes one coupon entry as serializable state: name, vendor, link address, app icon and
 * button label, each with a plain getter and setter. ElectronicCouponModule holds a list of these.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 优惠券Model
 */
public class ElectronicCouponModel implements Serializable {
    private String Name;
    private String Vendor;
    /**
     * Stored as a raw string; nothing here checks that it is a well-formed address.
     */
    private String LinkUrl;
    private String AppIcon;
    private String ButtonName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getAppIcon() {
        return AppIcon;
    }

    public void setAppIcon(String appIcon) {
        AppIcon = appIcon;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public void setButtonName(String buttonName) {
        ButtonName = buttonName;
    }
}
