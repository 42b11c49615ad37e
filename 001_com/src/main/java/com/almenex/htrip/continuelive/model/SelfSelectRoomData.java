/*
 * Carries the input for the self-select room screen: a new-select flag, a title, the room list,
 * and the H5 page address for choosing other rooms. FMHtripSelfChooseRoom reads it from the
 * "roomData" Intent extra.
 */
package com.almenex.htrip.continuelive.model;

import java.io.Serializable;
import java.util.List;

public class SelfSelectRoomData implements Serializable {
    private boolean beNewSelectRoom ;
    private String title;
    private List<SelectRoomInfo> roomInfos;
    private String h5selectRoomUrl;

    public boolean isBeNewSelectRoom() {
        return beNewSelectRoom;
    }

    /**
     * The parameter is named beSelectRoom, but the setter writes beNewSelectRoom, which
     * isBeNewSelectRoom reads.
     */
    public void setBeNewSelectRoom(boolean beSelectRoom) {
        this.beNewSelectRoom = beSelectRoom;
    }

    public List<SelectRoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public void setRoomInfos(List<SelectRoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5selectRoomUrl() {
        return h5selectRoomUrl;
    }

    public void setH5selectRoomUrl(String h5selectRoomUrl) {
        this.h5selectRoomUrl = h5selectRoomUrl;
    }
}
