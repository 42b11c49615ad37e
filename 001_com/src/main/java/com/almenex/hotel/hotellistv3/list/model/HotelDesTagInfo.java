package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

/**
 * A tag drawn after a hotel name in the list (its picture comes from the tag layout).
 */
public class HotelDesTagInfo implements Serializable {
}
