package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 签转退票规则查询结果
 *
 */
@SuppressWarnings("serial")
public class ChangeRuleSearchResponseBody implements Serializable {
    // 签转退票规则Info
    public String ChangeTicketRuleInfo;

    // 是否允许签转成功
    public int IsAllowedToSign;

    // 签转退票规则ID
    public String ChangeTicketRuleID;
    //退票规则信息
    public String RefundTicketRuleInfo;
    //退票规则ID
    public String RefundRuleID;


}
