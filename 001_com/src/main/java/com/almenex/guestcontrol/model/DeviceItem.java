/*
 * Serializable model for one device in a room: its id, name and type, icon strings, and optional
 * config objects for door lock, temperature, elevator and screen devices. The control views read
 * it and copy id and type into DevicesEntity commands; CVElevatorControlView reads only the
 * elevator config, while CVDoorLockControlView reads the door lock plus id and type. Java
 * serialization succeeds only if every non-null field's object is itself Serializable;
 * ElevatorConfig and ScreenConfig are.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;
import java.util.List;

public class DeviceItem implements Serializable {
    /**
     * Copied into DevicesEntity by the door lock and lights views; the door lock view treats an
     * empty id as a lock that cannot be opened over the network.
     */
    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String powerSwitchIcon;
    /**
     * Source of the support phone number and the lock image URL used by CVDoorLockControlView;
     * when null, the view leaves both unchanged.
     */
    private DookLockEntity doorLock;
    private String deviceIcon;
    private List<DeviceConfigItem> configs;
    private DeviceTempConfig tempConfig;
    private ElevatorConfig elevatorConfig;
    private ScreenConfig screenConfig;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public List<DeviceConfigItem> getConfigs() {
        return configs;
    }

    public void setConfigs(List<DeviceConfigItem> configs) {
        this.configs = configs;
    }

    public String getPowerSwitchIcon() {
        return powerSwitchIcon;
    }

    public void setPowerSwitchIcon(String powerSwitchIcon) {
        this.powerSwitchIcon = powerSwitchIcon;
    }

    public DookLockEntity getDoorLock() {
        return doorLock;
    }

    public void setDoorLock(DookLockEntity doorLock) {
        this.doorLock = doorLock;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public DeviceTempConfig getTempConfig() {
        return tempConfig;
    }

    public void setTempConfig(DeviceTempConfig tempConfig) {
        this.tempConfig = tempConfig;
    }

    public ElevatorConfig getElevatorConfig() {
        return elevatorConfig;
    }

    public void setElevatorConfig(ElevatorConfig elevatorConfig) {
        this.elevatorConfig = elevatorConfig;
    }

    public ScreenConfig getScreenConfig() {
        return screenConfig;
    }

    public void setScreenConfig(ScreenConfig screenConfig) {
        this.screenConfig = screenConfig;
    }
}
