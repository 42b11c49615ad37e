/*
 * A serializable coupon record whose public fields are read and written directly: a selection
 * flag, amount, name, begin and end dates as strings, discount type, ticket number, type name, id,
 * member-benefit value and unit, usage rules and a detail link.
 */
package com.almenex.hwallet.coupon.entity;

import java.io.Serializable;

public class BaseCouponEntity implements Serializable {
    /** 是否选中 */
    public boolean isCheck;
    
    /** 金额 */
    public float   Amount;
    /** 券名称 */
    public String  TicketName;
    /** 最近是否到期 */
    public boolean IsSoonPast;
    /** 券起始时间 */
    public String  BeginDateString;
    /** 券有效时间 */
    public String  EndDateString;
    /** 打折类型 */
    public String  DiscountType;
    /** 券号 */
    public String  TicketNo;
    /** 类别 */
    public String  TicketTypeName;
    /** 券ID */
    public String  TicketId;

    /** 附加字段 */
    public String memberBenefitsValue;
    public String memberBenefitsUnit;
    public String usageRules; // 使用条件
    
    public String TicketDetailURL;//第三方跳转连接
}
