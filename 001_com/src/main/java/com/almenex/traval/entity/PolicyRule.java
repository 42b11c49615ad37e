/*
 * Serializable pricing rule that a search result carries, with refund, change and endorsement
 * rules and a fee table.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 批价规则
 */
@SuppressWarnings("serial")
public class PolicyRule implements Serializable {
    public String TicketType;
    public String TravelerCategory;
    public String IsPackageProduct;
    public boolean CanUpgrade;
    /**
     * Integer key; CabinInfo carries a list of integers named PolicyRuleIndexList.
     */
    public int Index;
    /**
     * 退票费公式
     */
    public String RefundFeeFormulaID;
    public RefundChangeRule RefundRule;
    public RefundChangeRule ChangeRule;
    public RefundChangeRule EndorseRule;
    /**
     * 费用表
     */
    public List<FeeInfoType> FeeInfoList;
}
