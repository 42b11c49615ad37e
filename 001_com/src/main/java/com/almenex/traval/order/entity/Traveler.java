package com.almenex.traval.order.entity;

import java.io.Serializable;

/**
 * Description: 乘客信息 实体
 */

public class Traveler implements Serializable {
//    *PersonName  旅客中文名
//    *PersonNameEn    旅客英文名
//    *IDCardType      证件类型
//    *IDCardNo        证件号
//    *Gender         性别
//    *Birthday       生日
//    *Nationality   国籍
//    *ConfirmStyle   核验方式
//    TravelerCategory  旅客类型
//    ContactInfo               联系信息

    public String PersonName;
    public String PersonNameEn;

    /**
     * The card type, gender and birthday are free strings, and no format is checked in this class.
     */
    public String IDCardType;
    public String IDCardNo;
    public String Gender;

    public String Birthday;
    public String Nationality;
    public String ConfirmStyle;
    public String TravelerCategory;

    public ContactInfo ContactInfo;

}
