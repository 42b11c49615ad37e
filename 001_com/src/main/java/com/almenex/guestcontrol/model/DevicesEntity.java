/*
 * Serializable bean that carries one command. The map is stored as passed and is null until
 * setCmdDetails, so a caller that changes the map after setting it changes the command.
 * Serializing the entity also needs that map to be a serializable Map implementation.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One device command as the control views hand it to the host: which device (id and type) and
 * the command itself as key/value pairs, e.g. TurnOn=1, TurnOff=1 or Flip=1.
 */
public class DevicesEntity implements Serializable {
    private String deviceId;
    private String deviceType;
    private Map<String, String> cmdDetails;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Map<String, String> getCmdDetails() {
        return cmdDetails;
    }

    public void setCmdDetails(Map<String, String> cmdDetails) {
        this.cmdDetails = cmdDetails;
    }
}
