/*
 * Holds a user profile from an authorisation service, identified by openid and unionid. sex is an
 * int and every other attribute is a string.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * @Description: 微信用户信息
 */
public class WeixinUserInfo implements Serializable {

    private static final long serialVersionUID = 6309183174009275584L;

    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
    public String language;
}
