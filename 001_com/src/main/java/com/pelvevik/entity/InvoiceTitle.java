/*
 * An invoice title with buyer, taxpayer and recipient details plus the results of an issued
 * invoice, usable as a slide list row through ListViewCompat.SlideItem.
 */
package com.pelvevik.entity;

import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;

import java.io.Serializable;

/**
 * 发票抬头实体类
 * 
 * 
 */
public class InvoiceTitle implements ListViewCompat.SlideItem, Serializable {
	/**
	 * Kept fixed so serialized titles stay readable; the transient slideView is not part of the
	 * stored form.
	 */
	private static final long serialVersionUID = -3270617195771422066L;
    // 该发票抬头下的发票数量
    public int SaveTimes;
    
    //0：创建成功；1：创建失败；2：创建重复
    public int sign;
    
    /**
     * Separate from Tid below; Java field names are case-sensitive, so each one is set and read on
     * its own.
     */
    public String tId;
    
    public String orderId;
    
    public String valueInvoiceType;
    
    public String taxPayerId;
    
    public String companyAddress;
    
    public String openingBank;
    
    public String openingBankAndAccountNumber;
    
    public String phone;
    
    public String email;
    
    public boolean isOwnInvoice;
    
    /**
     * Likewise distinct from UnifiedSocialCreditCode below.
     */
    public String unifiedSocialCreditCode;

    public String Sources;
	// 交易记录支付号
	public String PayID;
	// 支付时间
	public String PayTime;
	// 发票专票类型
	public int Type;
	// 二维码内容
	public String QRCodeText;
	// 发票消息
	public String Message;
	// 发票金额
	public String Amount;
	// 增票流水号
	public String Tid;
	// 是否打印
	public int IsPrint;
	// 发票号码
	public String Vno;
	// 提醒
	public String ResultType;
	/**
	 * 发票抬头
	 */
	public String Title;
	/**
	 * 内容
	 */
	public String Content;
	/**
	 * 统一社会信用代码
	 */
	public String UnifiedSocialCreditCode;
	/**
	 * 纳税人识别号码
	 */
	public String TaxpayerNo;
	/**
	 * 纳税人地址
	 */
	public String TaxpayerAddress;
	/**
	 * 纳税人电话
	 */
	public String TaxpayerTel;
	/**
	 * 纳税人账号
	 */
	public String TaxpayerAccount;
	/**
	 * 纳税人开户银行
	 */
	public String TaxpayerBank;
	/**
	 * 邮政编码
	 */
	public String PostalCode;
	/**
	 * 收票人姓名
	 */
	public String ContactName;
	/**
	 * 收票人手机
	 */
	public String ContactMobile;
	/**
	 * 收票人地址
	 */
	public String ContactAddress;
	/**
	 * 开票人会员名
	 */
	public String MemberName;
	/**
	 * 纳税人名称
	 */
	public String TaxpayerName;
	/**
	 * 开票日期
	 */
	public String PrintDate;
	/**
	 * 此张发票是否为入离时选择的发票
	 */
	public boolean IsCurrentInvoice;

	// transient修饰该属性表示不会被序列化
	public transient SlideView slideView;

	/**
	 * Returns the transient view, which is null after deserialization or until a caller assigns
	 * it; it is never serialized with the title.
	 */
	@Override
	public SlideView getSlideView() {

		return slideView;
	}

}
