package com.almenex.hello.model;

import java.io.Serializable;

/**
 * 自定义消息model
 */

public class CustomMessageData implements Serializable {

    //标题
    public String title;
    //内容
    public String content;
    //按钮内容
    public String btnTitle;
    //跳转链接
    public String btnUrl;
    //消息
    public String msg;




}
