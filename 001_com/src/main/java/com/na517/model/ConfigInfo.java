/*
 * Plain serializable holder of payment, URL path and social-platform settings; it has no
 * annotations, so each field maps by its name as written.
 */
package com.na517.model;

import java.io.Serializable;

public class ConfigInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    public String alipyId;
    public String alipyRSA;
    public String alipySeller;
    public String urlPath;
    public String hbUrlPath;
    public String tencentAppId;
    public String notifyPath;
    public String WXAppSecret;//微信的AppSecret
    public String QQAppId;//qq开放平台的app id
}
