/*
 * Serializable contact, delivery and invoice details attached to one main order; Order holds a
 * single instance of it.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 联系人信息
 *
 */
@SuppressWarnings("serial")
public class ContactPerson implements Serializable {
    /**
     * 收件人
     */
    public String ReceiverName;
    /**
     * 联系人姓名
     */
    public String PersonName;
    /**
     *收件人电话
     */
    public String ContactTel;
    /**
     *邮编
     */
    public String PostCode;
    /**
     *地址
     */
    public String Address;
    /**
     *发票抬头
     */
    public String InvoiceTitle;
    /**
     *发票签名
     */
    public String InvoiceSign;
    /**
     *主订单Id
     */
    public String MainOrderId;

    /**
     * 其实是:发票类型
     */
    public int BillType;

    public int AddressId;// 地址id

    /**
     *性别
     */
    public String Gender;

    /**
     * 备注
     */
    public String Remark;

    /**
     * 是否需要邮寄
     */
	public boolean NeedDelivery;

    /**
     * 税号
     */
	public String TaxNumber;

    /**
     * SeedFee is a double, while AddressId and BillType are ints; this class applies no rounding
     * or formatting to it.
     */
    public double SeedFee;
}
