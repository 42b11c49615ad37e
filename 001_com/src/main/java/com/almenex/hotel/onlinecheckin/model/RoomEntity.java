/*
 * Serializable room entry with a public add flag and room name.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;

public class RoomEntity implements Serializable {

    public boolean isAdd;
    public String RoomName;
}
