/*
 * Six String fields, all write-only through setters, so numbers such as a screen width must be
 * passed as text, for example 1080 as "1080".
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;

/**
 * Install request: device model, screen width, IMEI, OS version, client id and uuid.
 */
public class C2sInstall implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rmobtype;
    private String rscreen;
    /**
     * Nothing here checks format or presence; a setter that is never called leaves its field null.
     */
    private String rimei;
    private String ostype;
    private String rcid;
    private String rcuuid;

    public void setRmobtype(String rmobtype) {
        this.rmobtype = rmobtype;
    }

    public void setRscreen(String rscreen) {
        this.rscreen = rscreen;
    }

    public void setRimei(String rimei) {
        this.rimei = rimei;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public void setRcuuid(String rcuuid) {
        this.rcuuid = rcuuid;
    }
}
