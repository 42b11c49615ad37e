/*
 * Plain serializable holder for the three Alipay pay strings; the fields are public and filled
 * directly, with no checks.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * An Alipay payment: the order text to sign-and-pay, its signature and the pay id.
 */
public class OrderPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String OrderInfo;
    public String Sign;
    public String PayID;
}
