/*
 * Serializable pair of an image URL and its display name, used in HotelDetailDto.HotelImages.
 */
package com.almenex.base;

import java.io.Serializable;

public class HotelImageNew implements Serializable {
    public String HotelImageURL;
    public String HotelImageName;
}
