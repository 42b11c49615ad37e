/*
 * Carries a list of RoomDevItem entries together with an error message; both fields start null and
 * are stored and returned exactly as set, with no checks.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;
import java.util.List;

public class RoomDevList implements Serializable {

    private String errorMsg;
    private List<RoomDevItem> roomDevs;

    public List<RoomDevItem> getRoomDevs() {
        return roomDevs;
    }

    public void setRoomDevs(List<RoomDevItem> roomDevs) {
        this.roomDevs = roomDevs;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
