package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

/**
 * A guest's details for a saved order; GuestIndex gives the guest's position in the order.
 */
public class SaveOrderGuestInfo implements Serializable {
    public int GuestIndex;      //入住人序号
    public String Name;               //入住人全名
    public String Mobile;             //入住人手机号码
    public String Email;              //入住人邮箱
    /**
     * Code for the region the mobile number belongs to, used with Mobile.
     */
    public String mobilePlace ;   //手机号所属地 Code
    public String FirstName; //入住人英文名
    public String LastName;           //入住人英文姓
    public String MiddleName;   //入住人英文名中间名字
}
