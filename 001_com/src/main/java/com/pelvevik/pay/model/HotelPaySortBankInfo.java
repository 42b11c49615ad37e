/*
 * Serializable payment-options model holding the union-pay switch, its hint text, the new Alipay
 * support flag and the list of hotel payment methods.
 */
package com.pelvevik.pay.model;

import com.pelvevik.entity.BankInfo;

import java.io.Serializable;
import java.util.List;

/**************************************************
 * 类说明: 开关+支付方式
 **************************************************/
public class HotelPaySortBankInfo implements Serializable {
    public boolean IsOpenUnionPay;// 是否打开银联支付

    public String UnionPayText;// 银联提示描述文字

    public boolean isSupportNewAlipay; //支持新型支付宝

    /**
     * Payment methods offered for the hotel order, each described by a BankInfo.
     */
    public List<BankInfo> HotelPayWayList;

}
