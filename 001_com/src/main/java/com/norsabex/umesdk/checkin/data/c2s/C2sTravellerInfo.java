/*
 * Holds certificate type and number, mobile number and SMS code as Strings; only the mobile can be
 * read back, the other three have setters alone.
 */
package com.norsabex.umesdk.checkin.data.c2s;

import java.io.Serializable;

/**
 * Traveller sign-in of the check-in: certificate, mobile and SMS code.
 */
public class C2sTravellerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String certType;
    private String certNo;
    /**
     * Left null if setMobile is never called; getMobile returns it as stored, with no trimming or
     * format check.
     */
    private String mobile;
    private String verifyCode;

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
