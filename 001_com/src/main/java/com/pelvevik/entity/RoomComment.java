package com.pelvevik.entity;

import java.io.Serializable;

/**
 * @Description:酒店点评 - 房间Entity
 */
public class RoomComment implements Serializable {

    /**
     * 房间号
     */
    public String RoomNum;
    /**
     * 是否好房
     */
    public boolean IsGoodRoom;
}
