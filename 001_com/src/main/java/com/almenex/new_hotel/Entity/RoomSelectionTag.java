/*
 * Five public strings with no parsing or checks here; the colour strings are kept exactly as
 * received.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;

/**
 * A tag of the room selection card (a preference of the guest, a feature of a room): its text,
 * icon and colours (text, border, background; "#RRGGBB", empty keeps the previous tag's).
 */
public class RoomSelectionTag implements Serializable {
    public String content;
    public String icon;
    public String colour;
    public String borderColour;
    public String backgroundColour;
}
