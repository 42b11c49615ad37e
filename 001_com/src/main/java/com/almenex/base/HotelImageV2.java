/*
 * Serializable holder pairing an image's name with its URL.
 */
package com.almenex.base;

import java.io.Serializable;

public class HotelImageV2 implements Serializable {

    public String ImageName;

    public String ImageUrl;

}
