/*
 * Serializable, field-only model of the data behind the main check-in screen. It groups display
 * texts and images, the booking and order references, a cancel alert, tags and process steps, a
 * payment-path flag, the allowed check-in head count and the links to follow.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckinTag;

import java.io.Serializable;
import java.util.List;

public class CheckInMainInfo implements Serializable {
    /**
     * 背景图
     */
    public String BackgroundImg;
    /**
     * 预约id
     */
    public String BusinessId;
    /**
     * 取消订单提示
     */
    public CheckInCancelAlertEntity CancelAlert;
    /**
     * 联系人
     */
    public String ContactName;
    /**
     * 订单信息
     */
    public OrderInfo Order;
    /**
     * 是否走普通支付
     */
    public boolean IsCommonPay;
    /**
     * 图标列表
     */
    public List<OnlineCheckinTag> Tags;
    /**
     * 流程
     */
    public List<String> Process;
    /**
     * 标题
     */
    public String Title;

    /**
     * Defaults to 0, while MaxCheckInNum defaults to 1, so an instance whose counts are never
     * filled allows from 0 to 1 person.
     */
    public int MinCheckInNum;

    public int MaxCheckInNum = 1;

    public String MoreDetailText;
    public String MoreDetailUrl;
    /**
     * 跳转链接
     */
    public String RedirectUrl;
}
