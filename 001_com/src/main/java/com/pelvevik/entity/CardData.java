/*
 * Serializable data for one block of a room card: sector and block numbers, the write password,
 * the data as text and as bytes, and the room, hotel and end date.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CardData implements Serializable {
    private static final long serialVersionUID = -2889455144692510124L;

    // 卡片扇区
    public int Sector;

    // 卡片数据块
    public int Block;

    // 写入密码
    public String WritePassword;

    //扇区中数据
    public String Data;

    public byte[] byteData;

    public String RoomNO;

    public String HotelID;

    public String EndDate;

    public String HotelName;

}
