/*
 * Three prompt strings, each with a DecodeDefault value.
 */
package com.pritedor.appapi.protobuf.bean.washsupply;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

/**
 * content and notChooseToast share one default text containing a %s specifier, which String.format
 * would replace with an argument.
 */
public class WashSupplyResponse {

    /**
     * 是否需要免费一次性用品
     */
    @DecodeDefault("是否需要免费一次性用品")
    public String title;

    /**
     * 是否需要免费一次性用品内容
     */
    @DecodeDefault("为响应%s政府绿色消费倡导，酒店将不再主动提供牙刷、梳子等一次性日用品。如有需要请在此选择，办理入住时在前台领取")
    public String content;

    /**
     * 未选择时弹框提示
     */
    @DecodeDefault("为响应%s政府绿色消费倡导，酒店将不再主动提供牙刷、梳子等一次性日用品。如有需要请在此选择，办理入住时在前台领取")
    public String notChooseToast;

}
