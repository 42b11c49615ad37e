/*
 * Serializable pair of group and description strings, the element type of HotelMessageEntity's
 * description list.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class HotelMessageDesc implements Serializable {

    public String MessgeDescGroup;
    public String MessageDescDesc;

}
