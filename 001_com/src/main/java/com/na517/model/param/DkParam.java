package com.na517.model.param;

import java.io.Serializable;

/**
 * 代扣支付
 */
public class DkParam implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Several order numbers go in this one string, separated by commas.
	 */
	public String OrderNo; // 订单号，多个以','隔开

	public String TelNo;// 手机号码
	public String Acount; // 代扣账号
	public String Password; // 代扣密码
	public String IMEINo; // IMEI串号
	public String IMEINoNEW; // 校验IMEI串号
	public String IMSINo; // IMSI号
	public int PayType;// 支付类型
}
