/*
 * Serializable holder of a visibility flag and a sanitation URL. The flag is a boxed Boolean, so
 * getVisible returns null until it is set.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 客房服务模块
 */
public class RoomServiceModule implements Serializable {

    private Boolean Visible;
    private String SanitationUrl;

    public Boolean getVisible() {
        return Visible;
    }

    public void setVisible(Boolean visible) {
        Visible = visible;
    }

    public String getSanitationUrl() {
        return SanitationUrl;
    }

    public void setSanitationUrl(String sanitationUrl) {
        SanitationUrl = sanitationUrl;
    }
}
