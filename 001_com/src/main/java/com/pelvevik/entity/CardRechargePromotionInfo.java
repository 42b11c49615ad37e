package com.pelvevik.entity;

import java.io.Serializable;

/**
 * Recharge tier: Value is the amount paid, GiftValue is the bonus, and MaxValue caps the cash
 * gift.
 */
public class CardRechargePromotionInfo implements Serializable {
    private static final long serialVersionUID = -8687334442736372223L;

    /**
     * Value 充值金额 GiftValue 赠送金额 NewTips 现有赠送优惠时的提示
     */
    public int Value, GiftValue;
    /**
     * MaxValue 最高赠送现金 Description 卡说明
     */
    public float MaxValue;
    public String Description,NewTips,Memo;
}
