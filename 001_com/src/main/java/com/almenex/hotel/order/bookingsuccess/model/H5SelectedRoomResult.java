/*
 * Result of an H5 room selection: two title and content pairs, a selected flag, payment status as
 * a string, and the chosen room numbers.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;
import java.util.List;

public class H5SelectedRoomResult implements Serializable {
    public String title1;
    public String content1;
    public String title2;
    public String content2;
    public boolean ActuallySelected;
    public String IsPayed;
    public List<H5SelectedRoomNo> roominfo;
}
