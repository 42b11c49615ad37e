/*
 * Holds a tag name and image URLs: its backdrop plus normal, multi-selected and single-selected
 * icons.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

public class TagFilterConfig implements Serializable {
    public String name;
    public String iconBackdropUrl;
    public String offiSpecialNormal;
    public String offiSpecialMulSelected;
    public String offiSpecialSingleSelect;
}
