/*
 * Serializable answer holder with plain accessors. status is a bare int with no checks, so values
 * other than 1 and 0 pass through unchanged, and guestInfo stays null unless set.
 */
package com.almenex.home.model;

import com.pelvevik.entity.GuestInfo;

import java.io.Serializable;

/**
 * Answer of the red-packet page's automatic sign-up: status 1 = the member was registered (with
 * its sign-in in guestInfo), 0 = not registered.
 */
public class AutoRegisterResult implements Serializable {
    private int status;
    private GuestInfo guestInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GuestInfo getGuestInfo() {
        return guestInfo;
    }

    public void setGuestInfo(GuestInfo guestInfo) {
        this.guestInfo = guestInfo;
    }
}
