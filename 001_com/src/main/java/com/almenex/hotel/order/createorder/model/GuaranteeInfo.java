/*
 * Serializable credit card guarantee details (number, type, name, expiry and holder names) tagged
 * with a member id. GuaranteeInfoCache stores a list of these entries. The id comes from
 * AppUtils.getMemberId while the object is being built, so it reflects the member at construction
 * time; later changes reach it only through setMemberId.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.Common.AppUtils;

import java.io.Serializable;

public class GuaranteeInfo implements Serializable {
    private String CardNumber;  //信用卡号
    private String CardName; //信用卡名称
    private String CardCode;//信用卡类型
    private String ExpiredDay;//信用卡过期时间

    private String lastName;
    private String firstName;
    /**
     * Every constructor overwrites this initializer with the same call, so AppUtils.getMemberId
     * runs twice per construction.
     */
    private String memberId = AppUtils.getMemberId();

    public GuaranteeInfo() {
        memberId= AppUtils.getMemberId();
    }

    /**
     * This constructor leaves CardName, lastName and firstName null; set them with their setters
     * when needed.
     */
    public GuaranteeInfo(String cardNumber,String cardCode,String expiredDay) {
        memberId= AppUtils.getMemberId();
        CardNumber = cardNumber;
        CardCode = cardCode;
        ExpiredDay = expiredDay;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getCardCode() {
        return CardCode;
    }

    public void setCardCode(String cardCode) {
        CardCode = cardCode;
    }

    public String getExpiredDay() {
        return ExpiredDay;
    }

    public void setExpiredDay(String expiredDay) {
        ExpiredDay = expiredDay;
    }


    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
