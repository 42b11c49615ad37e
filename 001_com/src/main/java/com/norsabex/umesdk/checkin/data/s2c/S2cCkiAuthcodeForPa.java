/*
 * Holds a captcha image as raw bytes and a message text, both with getters only; the byte array is
 * returned itself, not copied.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Captcha of a check-in: the image and its message.
 */
public class S2cCkiAuthcodeForPa implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] authCodeImg;
    private String authCodeMsg;

    public byte[] getAuthCodeImg() {
        return authCodeImg;
    }

    public String getAuthCodeMsg() {
        return authCodeMsg;
    }
}
