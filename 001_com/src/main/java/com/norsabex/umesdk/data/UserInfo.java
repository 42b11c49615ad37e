/*
 * Holds one name, read through its getter only and null until assigned.
 */
package com.norsabex.umesdk.data;

import java.io.Serializable;

/**
 * The signed-in traveller of the SDK.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String prealname;

    public String getPrealname() {
        return prealname;
    }
}
