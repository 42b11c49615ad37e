/*
 * Getters only; the same simple name exists in flightstatus.data.s2c, so code importing both must
 * use a fully qualified name.
 */
package com.norsabex.umesdk.data;

import java.io.Serializable;

/**
 * Answer of the install request: the client uuid and the push server address.
 */
public class S2cInstall implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pcuuid;
    private String ejabberdIp;

    public String getPcuuid() {
        return pcuuid;
    }

    public String getEjabberdIp() {
        return ejabberdIp;
    }
}
