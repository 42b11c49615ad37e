/*
 * One tag on the pre-check-in card: a text label with an image URL.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class PreOnlineCheckInTagInfo implements Serializable {
    public String Text;
    public String ImgUrl;
}
