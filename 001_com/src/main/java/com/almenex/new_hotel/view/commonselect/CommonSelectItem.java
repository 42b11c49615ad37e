/*
 * Represents one choice in a selectable list: the text it displays and the value it represents.
 */
package com.almenex.new_hotel.view.commonselect;

/**
 * An entry of the common select list (CVHotelDetailListSelectDialog): the text shown and the value it
 * stands for.
 */
public interface CommonSelectItem {
    String getName();

    Object getValue();
}
