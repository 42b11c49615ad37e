package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 机票优惠券
 *
 */
@SuppressWarnings("serial")
public class FlightCoupon implements Serializable{
    /**
     * 优惠券面值
     */
    public int ParValue;
    /**
     * 优惠券编号
     */
    public int CouponId;
    /**
     * 优惠券名称
     */
    public String CouponName;
    /**
     * 优惠券编号
     */
    public String CouponNo;
    /**
     * 会员Id
     */
    public String MemberId;
    /**
     * 优惠券校验码
     */
    public String CheckCode;
    /**
     * 优惠券有效期开始
     */
    public String FromDate;
    /**
     * 优惠券有效期截止
     */
    public String ExpiryDate;
    /**
     * 生成订单Id
     */
    public String GeneratedOrderId;
    /**
     * 生成平台Id
     */
    public int GeneratedPlatformId;
    /**
     * 生成产品类型
     */
    public int GeneratedProductType;
    /**
     * 创建时间
     */
    public String CreateTime;
    /**
     * 使用订单Id
     */
    public String UsedOrderId;

    /**
     * 使用平台Id
     */
    public int UsedPlatformId;
    /**
     * 优惠券状态
     */
    public int Status;
    /**
     * 修改时间
     */
    public String ModifyDate;
    /**
     * 使用产品类型
     */
    public int UsedProductType;
    /**
     * 备注
     */
    public String Remark;

    //非实际字段，是否选中此优惠券
    public boolean isCheck;
}
