/*
 * Serializable set of public fields: a flag saying whether the room selection succeeded, two
 * title/content text pairs and an IsPayed string.
 */
package com.almenex.selfselectroom;

import java.io.Serializable;

public class SelectRoomResultResp implements Serializable{

    public boolean ActuallySelected;    //判断当前房间选择是否成功
    public String content1;
    public String content2;
    public String title1;
    public String title2;
    public String IsPayed;

}
