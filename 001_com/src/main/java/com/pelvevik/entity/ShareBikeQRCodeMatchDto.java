/*
 * Serializable rule pairing a regex pattern for QR code text with the vendor code it identifies.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class ShareBikeQRCodeMatchDto implements Serializable {

    public String RegexPattern;
    public int BikeVender; //  0=不能匹配，1=哈罗，2=摩拜，3=OFO
}
