/*
 * Serializable group bean: a code and a display name for the device kind plus its list of
 * DeviceItem. The list is held as passed and is null until set. A null list handed straight to
 * LightsAdapter.setData shows an empty grid.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * The devices of one kind in the room (lights, air conditioner, curtains, TV, door lock,
 * elevator, screen projection): the kind's code and name and its devices.
 */
public class RoomDevItem implements Serializable {
    private String deviceTypeCode;
    private String deviceTypeName;
    private List<DeviceItem> devices;

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public List<DeviceItem> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceItem> devices) {
        this.devices = devices;
    }
}
