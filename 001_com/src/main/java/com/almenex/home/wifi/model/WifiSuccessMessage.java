package com.almenex.home.wifi.model;

import java.io.Serializable;

/**
 * wifi连接成功之后，显示的提示信息
 */
public class WifiSuccessMessage implements Serializable {

    //消息文本信息
    public String Message;
}
