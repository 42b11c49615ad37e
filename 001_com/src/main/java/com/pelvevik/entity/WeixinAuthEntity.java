/*
 * Holds an authorisation reply: token fields on success, or errcode and errmsg on failure. errcode
 * stays 0 when the reply does not set it.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * @Description: 获取授权，返回Entity
 */
public class WeixinAuthEntity implements Serializable {

    private static final long serialVersionUID = 3577874015133376428L;

    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;

    public int errcode;
    public String errmsg;
}
