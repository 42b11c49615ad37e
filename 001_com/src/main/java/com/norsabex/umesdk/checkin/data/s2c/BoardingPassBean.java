/*
 * Holds the name, ticket, coupon, prompt and code image bytes for display; realName has a setter
 * but no getter.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * The boarding pass shown on the page.
 */
public class BoardingPassBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String realName;
    private String coupon;
    private String tktNum;
    private String prompt;
    /**
     * Raw image bytes, unlike S2cBoardingCard.PassCode, which keeps base64 text; the getter
     * returns the same array, so a caller that writes into it changes this bean.
     */
    private byte[] bdpCodeBytes;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTktNum() {
        return tktNum;
    }

    public void setTktNum(String tktNum) {
        this.tktNum = tktNum;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public byte[] getBdpCodeBytes() {
        return bdpCodeBytes;
    }

    public void setBdpCodeBytes(byte[] bdpCodeBytes) {
        this.bdpCodeBytes = bdpCodeBytes;
    }
}
