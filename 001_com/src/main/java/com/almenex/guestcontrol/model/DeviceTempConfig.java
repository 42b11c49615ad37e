/*
 * Serializable holder of three ints with no checks: nothing keeps lower at or below high, or
 * currTemp inside that range. Fields never set read as 0.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

/**
 * Air conditioner temperature range (whole degrees) and the temperature set now.
 */
public class DeviceTempConfig implements Serializable {
    private int high;
    private int lower;
    private int currTemp;

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLower() {
        return lower;
    }

    public void setLower(int lower) {
        this.lower = lower;
    }

    public int getCurrTemp() {
        return currTemp;
    }

    public void setCurrTemp(int currTemp) {
        this.currTemp = currTemp;
    }
}
