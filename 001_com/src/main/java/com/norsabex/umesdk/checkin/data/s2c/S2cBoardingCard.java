package com.norsabex.umesdk.checkin.data.s2c;

import java.io.Serializable;

/**
 * Answer of the e-boarding pass request: the flight, the seat and gate, and the pass code image.
 */
public class S2cBoardingCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private long errCode;
    private String errMsg;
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

    public void setErrCode(long errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public PassCode getBdPassCode() {
        return bdPassCode;
    }

    public void setBdPassCode(PassCode bdPassCode) {
        this.bdPassCode = bdPassCode;
    }

    public String getGuideUrl() {
        return guideUrl;
    }

    public void setGuideUrl(String guideUrl) {
        this.guideUrl = guideUrl;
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

    public void setAirlineChnName(String airlineChnName) {
        this.airlineChnName = airlineChnName;
    }

    public String getDeptCityName() {
        return deptCityName;
    }

    public void setDeptCityName(String deptCityName) {
        this.deptCityName = deptCityName;
    }

    public String getDeptTerminal() {
        return deptTerminal;
    }

    public void setDeptTerminal(String deptTerminal) {
        this.deptTerminal = deptTerminal;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    public String getDestTerminal() {
        return destTerminal;
    }

    public void setDestTerminal(String destTerminal) {
        this.destTerminal = destTerminal;
    }

    public String getCabin() {
        return cabin;
    }

    public void setCabin(String cabin) {
        this.cabin = cabin;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getBdTime() {
        return bdTime;
    }

    public void setBdTime(String bdTime) {
        this.bdTime = bdTime;
    }

    public String getBdGate() {
        return bdGate;
    }

    public void setBdGate(String bdGate) {
        this.bdGate = bdGate;
    }

    public String getFfp() {
        return ffp;
    }

    public void setFfp(String ffp) {
        this.ffp = ffp;
    }

    /**
     * The boarding pass code image, sent as base64 text.
     */
    public static class PassCode implements Serializable {
        private static final long serialVersionUID = 1L;

        private String data;

        public byte[] toByteArray() {
            return data == null ? new byte[0] : android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        }
    }
}
