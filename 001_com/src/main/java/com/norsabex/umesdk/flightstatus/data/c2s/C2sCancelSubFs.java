/*
 * Holds subscription ids as Strings, while AttentionData keeps subId as a long, so ids taken from
 * it need converting.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;
import java.util.List;

/**
 * Request to cancel followed flights.
 */
public class C2sCancelSubFs implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> subidList;

    public void setSubidList(List<String> subidList) {
        this.subidList = subidList;
    }
}
