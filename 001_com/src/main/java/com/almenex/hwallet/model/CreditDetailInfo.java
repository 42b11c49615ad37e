package com.almenex.hwallet.model;

import java.io.Serializable;

/**
 * Value-card transaction record; the fixed serialVersionUID keeps earlier serialized forms
 * readable.
 */
public class CreditDetailInfo implements Serializable {

	private static final long serialVersionUID = 2711404194220763306L;

	/**虚拟账号id*/
	public String depoistID;

	/**动账时间*/
	public String depositTime;

	/**储值卡动账金额*/
	public float amount;

	/**储值卡金额 动账类型*/
	public int transType;

	/**储值卡金额 动账类型名称*/
	public String transName;

	/**酒店名称*/
	public String hotelName;

	/**订单id*/
	public String orderID;

	/**发票状态*/
	public int status;
		
	/**
	 * Flag kept alongside the invoice status.
	 */
	public boolean invoiceFlag;
	
	/**冻结的金额*/
	public float freezedAmount;

}
