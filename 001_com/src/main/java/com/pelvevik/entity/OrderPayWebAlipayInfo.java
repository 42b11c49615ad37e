/*
 * Serializable holder of a web payment's page data: all eight fields are public strings that stay
 * null until set, and nothing here checks them or links them.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * A payment on a web page (Alipay web, UnionPay web): the page, where it returns to, and the UnionPay share texts.
 */
public class OrderPayWebAlipayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Index;
    public String PayCenterOrderId;
    public String URL;
    public String CallbackURL;
    public String UnionPayShareURL;
    public String UnionPayShareTitle;
    public String UnionPayShareText;
    public String UnionPaySareImg;
}
