package com.almenex.home.redpackage.model;

import java.io.Serializable;

/**
 * Plain serializable holder with public fields only; every field stays null until assigned.
 */
public class WifiUserInfo implements Serializable {
    /// <summary>
    /// 房号
    /// </summary>
    public String RoomId;


    /// <summary>
    /// 身份证号
    /// </summary>
    public String IdCardNo;
    /// <summary>
    /// 手机号码
    /// </summary>
    public String MobileNo;
}
