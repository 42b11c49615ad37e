package com.almenex.hotel.fillorder;

/**
 * 描述：填写订单展示购买卡类型
 */
public enum FillOrderBuyCardShowType {
    /**
     * Ways the fill-order screen can show the buy-card section: expanded, collapsed, or hidden.
     */
    ExpandBuyCard,   // 展开购买卡
    UnExpandBuyCard, // 非展开购买卡
    HideBuyCard,     // 不显示购买卡
}
