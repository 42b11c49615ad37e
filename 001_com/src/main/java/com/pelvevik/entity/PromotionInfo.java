/*
 * Carries one promotion ticket offer as public serializable fields, with no behaviour.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * Count and Amount are separate ints, so the total face value is Count times Amount: 3 tickets of
 * 20 give 60.
 */
public class PromotionInfo implements Serializable {
    private static final long serialVersionUID = 3426827080151282396L;
    /**
     * 活动id
     */
    public int ProjectID;
    /**
     * 票券号
     */
    public String PromotionTicketNo;
    /**
     * 票券数量
     */
    public int Count;
    /**
     * 每张票券的面值
     */
    public int Amount;
    /**
     * 活动描述
     */
    public String PromotionName;
    /**
     * 截止日期
     */
    public String PromotionEndDate;
    /**
     * 票券规则地址
     */
    public String TicketRulesURL;
    /**
     * 回调地址
     */
    public String CallbackURL;
}
