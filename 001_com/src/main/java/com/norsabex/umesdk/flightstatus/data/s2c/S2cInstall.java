/*
 * Holds only a client uuid with a getter; data.S2cInstall shares its simple name and adds a push
 * address.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of the install request: the client uuid.
 */
public class S2cInstall implements Serializable {
    private static final long serialVersionUID = 1L;

    private String pcuuid;

    public String getPcuuid() {
        return pcuuid;
    }
}
