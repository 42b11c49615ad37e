package com.almenex.home.entity;

import java.io.Serializable;

//计划送礼弹窗信息实体
public class CompanyGiftCardEntity implements Serializable{
    /**
     * These are mutable statics, not constants, so anything can change them.
     */
    public static int TYPE_INVITE = 1;
    public static int TYPE_BIND = 2;
    public String url ;// --宣传页url
    public String icom ;// --宣传页icon
    public String message ;// --宣传语信息
    public boolean show ;// --是否在每次app进入后显示送礼计划入口 true→每次进入都显示  false→显示一次后，后面都不显示，直到更换url
    /**
     * Compare against TYPE_INVITE or TYPE_BIND; other values are set by backend configuration.
     */
    public int TYPE ;// --状态：TYPE_INVITE → 邀请  TYPE_BIND→绑卡,发放砍价卡，后续通过后台配置控制
}
