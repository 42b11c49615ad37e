/*
 * Serializable holder of a WeChat pay request's fields; timestamp is a long, so it reads 0, not
 * null, when unset.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * A WeChat payment as the WeChat pay request takes it.
 */
public class OrderPayWeixinInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String partnerid;
    public String prepayid;
    public String noncestr;
    public long timestamp;
    public String sign;
}
