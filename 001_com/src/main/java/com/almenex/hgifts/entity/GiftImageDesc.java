/*
 * Serializable description of one gift page image: its URL, title, body text and a text colour
 * written as hex digits without the leading '#'.
 */
package com.almenex.hgifts.entity;

import java.io.Serializable;

/**************************************
 * 礼品页图片描述entity类
 **************************************/

public class GiftImageDesc implements Serializable {
    public String ImgUrl;
    public String Title;
    public String Content;
    public String TextColor;
}
