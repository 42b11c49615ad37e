/*
 * Recursive: each highlight is itself a RoomSelectionContent, so a highlight can carry highlights
 * of its own.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * A text of the room selection card in its colour; the highlights are parts of the text shown in
 * their own colour.
 */
public class RoomSelectionContent implements Serializable {
    public String content;
    public String color;
    public List<RoomSelectionContent> hilights;
}
