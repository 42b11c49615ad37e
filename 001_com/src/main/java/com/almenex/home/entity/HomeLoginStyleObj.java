/*
 * Login button settings on the homepage: text, colour and target URL.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class HomeLoginStyleObj implements Serializable {
    public String Text;//首页登录按钮文字
    public String Color;//首页登录按钮文字颜色
    public String LoginTargetUrl;
}
