/*
 * A public-field holder. Its tags reuse RoomSelectionTag, so room features share the colour fields
 * of preference tags.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * A room the selection card offers (one page of its pager): its name (room number, floor), a line
 * about it and its feature tags.
 */
public class RoomSelectionDetail implements Serializable {
    public String title;
    public String content;
    public List<RoomSelectionTag> tags;
}
