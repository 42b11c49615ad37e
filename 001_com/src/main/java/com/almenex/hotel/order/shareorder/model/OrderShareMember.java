/*
 * Serializable holder for one guest's name, mobile number and ID information, with plain getters
 * and setters that do no checking and return null for any field never set.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;

/**
 * 入住人详细信息
 */
public class OrderShareMember implements Serializable {
    private String Name;          //--入住人姓名   请勿修改序列化后的字段
    private String Mobile;        //--入住人手机号 请勿修改序列化后的字段
    private String CardInfo;      //--证件信息     请勿修改序列化后的字段

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCardInfo() {
        return CardInfo;
    }

    public void setCardInfo(String cardInfo) {
        CardInfo = cardInfo;
    }
}
