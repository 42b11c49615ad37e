/*
 * One room number chosen on the H5 page, kept as a string.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class H5SelectedRoomNo implements Serializable {
    public String roomNo;
}
