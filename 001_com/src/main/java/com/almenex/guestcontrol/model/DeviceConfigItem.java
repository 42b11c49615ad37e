/*
 * Serializable bean of four strings with plain getters and setters and no checks. Every field is
 * null until set, so a reader must handle a missing code, name or icon.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

/**
 * One option of a device (air conditioner wind speed or mode): its type ("wind"/"mode"), the
 * code sent to the device, the name shown and its icon.
 */
public class DeviceConfigItem implements Serializable {
    /**
     * Kept as a free string, so a value other than wind or mode is stored without complaint.
     */
    private String type;
    private String code;
    private String name;
    private String icon;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
