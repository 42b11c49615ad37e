/*
 * Carries one page address, readable through getUrl and null until something assigns it.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Answer of the cancel-check-in request: the page to open.
 */
public class S2cCancelCkiUrl implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
