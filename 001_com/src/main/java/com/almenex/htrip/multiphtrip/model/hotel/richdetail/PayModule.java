/*
 * Extends the base module with payment state. Total and first-night prices and the flags for each
 * allowed payment option are public fields. The credit-stay order flag and messages, a guarantee
 * type and a payment status code sit behind accessors. No prices are computed here.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 支付管理
 */
public class PayModule extends BaseModule implements Serializable {
    /**
     * These public fields have no accessors; they read 0.0 and false until assigned, and a float
     * holds decimal amounts only approximately.
     */
    public float TotalPrice; // 预订间夜的总价
    public float FirstNightPrice;// 首晚费用
    public boolean IsCanPayALL; // 是否可以全款支付
    public boolean IsCanPayFirstNight; // 是否可以首晚支付

    // 支付宝信用住
    private boolean IsAliCreditLiveOrder;
    private String AliCreditLiveOrderStatus;
    private String AliCreditLiveOrderStatusMsg; // 提示文本

    private String GuaranteeType;
    private int PayOK; // 支付状态

    /**
     * The accessors for IsAliCreditLiveOrder drop the Is, so bean-style tools see a property named
     * aliCreditLiveOrder.
     */
    public boolean isAliCreditLiveOrder() {
        return IsAliCreditLiveOrder;
    }

    public void setAliCreditLiveOrder(boolean aliCreditLiveOrder) {
        IsAliCreditLiveOrder = aliCreditLiveOrder;
    }

    public String getAliCreditLiveOrderStatus() {
        return AliCreditLiveOrderStatus;
    }

    public void setAliCreditLiveOrderStatus(String aliCreditLiveOrderStatus) {
        AliCreditLiveOrderStatus = aliCreditLiveOrderStatus;
    }

    public String getAliCreditLiveOrderStatusMsg() {
        return AliCreditLiveOrderStatusMsg;
    }

    public void setAliCreditLiveOrderStatusMsg(String aliCreditLiveOrderStatusMsg) {
        AliCreditLiveOrderStatusMsg = aliCreditLiveOrderStatusMsg;
    }

    public int getPayOK() {
        return PayOK;
    }

    public void setPayOK(int payOK) {
        PayOK = payOK;
    }

    public String getGuaranteeType() {
        return GuaranteeType;
    }

    public void setGuaranteeType(String guaranteeType) {
        GuaranteeType = guaranteeType;
    }
}
