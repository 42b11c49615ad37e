/*
 * Pairs a device id with an array of floor numbers. The constructor and setFloors store the given
 * array reference and getFloors returns it, so later changes a caller makes to that array are
 * visible here.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

public class LiftEntity implements Serializable {
    private String deviceId;
    private int[] floors;

    public LiftEntity(String deviceId, int[] floors) {
        this.floors = floors;
        this.deviceId = deviceId;
    }

    public int[] getFloors() {
        return floors;
    }

    public void setFloors(int[] floors) {
        this.floors = floors;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
