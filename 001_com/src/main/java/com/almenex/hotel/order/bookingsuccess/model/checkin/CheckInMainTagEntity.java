/*
 * Serializable pairing of an icon image address with its label text.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;

public class CheckInMainTagEntity implements Serializable {

    /**
     * 图标地址
     */
    public String ImgUrl;
    /**
     * 文字
     */
    public String Text;
}
