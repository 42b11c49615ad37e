/*
 * A serializable answer bean whose result string DeviceTokenHelper's handler passes on to
 * ResultCallback.successCase.
 */
package com.norsabex.data;

import java.io.Serializable;

/**
 * Answer of the push token upload.
 */
public class S2cUploadDeviceToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
