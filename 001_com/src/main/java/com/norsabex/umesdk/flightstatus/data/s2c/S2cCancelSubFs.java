/*
 * An unassigned result reads 0, the same value as success, so an object that was never filled
 * reads as a success.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of cancelling a followed flight; result 0 is success.
 */
public class S2cCancelSubFs implements Serializable {
    private static final long serialVersionUID = 1L;

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
