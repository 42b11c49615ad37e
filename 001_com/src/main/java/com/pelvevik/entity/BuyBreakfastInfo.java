/*
 * Mutable state of a breakfast voucher purchase: whether points or money pay, voucher counts, the
 * points and the amount to pay. clone() returns Object's shallow field copy.
 */
package com.pelvevik.entity;

public class BuyBreakfastInfo implements Cloneable{
    public boolean isPointBuy;
    public boolean isMoneyBuy;
    public boolean isAllBreakfastSecurities;
    public int breakfastSecuritiesCount;
    public int exchangePoint;
    public int payAmount;//支付金额
    public int buyBreakfastCount;//购买早餐券数量
    public int otherBuyCount;//可购早餐券数
    public String TicketNo;


    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
