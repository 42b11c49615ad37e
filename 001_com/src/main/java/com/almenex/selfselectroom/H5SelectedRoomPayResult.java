/*
 * Serializable holder with a single public int field, isPayOK, which defaults to 0.
 */
package com.almenex.selfselectroom;

import java.io.Serializable;

public class H5SelectedRoomPayResult implements Serializable{
    public int isPayOK;
}
