/*
 * Read mostly through getters: the error fields, the pass code, the guide link and display fields
 * such as cabin, seat, gate and terminals have no setters, while the name, coupon, ticket, prompt,
 * flight number and date can also be overwritten. The pass code stays as base64 text in the nested
 * PassCode and becomes bytes only when toByteArray is called.
 */
package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Answer of the e-boarding pass request: the flight, the seat and gate, and the pass code image.
 */
public class S2cBoardingCard implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A long that reads 0 when never assigned, just as errMsg reads null.
     */
    private long errCode;
    private String errMsg;
    /**
     * Null when no code was assigned; getBdPassCode().toByteArray() then throws a
     * NullPointerException, so check the pass code before decoding it.
     */
    private PassCode bdPassCode;
    private String guideUrl;
    private String passengerName;
    private String coupon;
    private String tktNo;
    private String prompt;
    private String flightNo;
    private String flightDate;
    private String airlineChnName;
    private String deptCityName;
    private String deptTerminal;
    private String destCityName;
    private String destTerminal;
    private String cabin;
    private String seatNo;
    private String bdTime;
    private String bdGate;
    private String ffp;

    public long getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public PassCode getBdPassCode() {
        return bdPassCode;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTktNo() {
        return tktNo;
    }

    public void setTktNo(String tktNo) {
        this.tktNo = tktNo;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getAirlineChnName() {
        return airlineChnName;
    }

    public String getDeptCityName() {
        return deptCityName;
    }

    public String getDeptTerminal() {
        return deptTerminal;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public String getDestTerminal() {
        return destTerminal;
    }

    public String getCabin() {
        return cabin;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getBdTime() {
        return bdTime;
    }

    public String getBdGate() {
        return bdGate;
    }

    public String getFfp() {
        return ffp;
    }

    /**
     * The boarding pass code image, sent as base64 text.
     */
    public static class PassCode implements Serializable {
        private static final long serialVersionUID = 1L;

        private String data;

        /**
         * Returns an empty array when data is null instead of failing; otherwise decodes with
         * Base64.DEFAULT, which throws IllegalArgumentException when the text is not valid base64.
         * For example, four base64 characters ending in one '=' give two bytes. A new array is
         * built on every call.
         */
        public byte[] toByteArray() {
            return data == null ? new byte[0] : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        }
    }
}
