/*
 * Capitalised public fields, set directly with no checks. GoSelectRoom defaults to false, and
 * Rooms stays null until set.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * The rooms a guest may tick after booking (the older room pre-selection card): the rooms offered,
 * the room-map page to choose on, whether to open that page at once, and the text shown when no
 * room is offered.
 */
public class HotelTimeRooms implements Serializable {
    public List<HotelTimeRoom> Rooms;
    public String RoomMapSelectRoomUrl;
    public boolean GoSelectRoom;
    public String NoRoomText;
}
