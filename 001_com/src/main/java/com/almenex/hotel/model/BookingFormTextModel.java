/*
 * A serializable extra line for the booking form: its text, text colour and icon.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class BookingFormTextModel implements Serializable {
    /**
     * 填写文本
     */
    public String Text;
    /**
     * 填写文本色值
     */
    public String Color;
    /**
     * 填写文本图标
     */
    public String Icon;
}
