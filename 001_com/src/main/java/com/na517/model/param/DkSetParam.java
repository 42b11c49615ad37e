package com.na517.model.param;

import java.io.Serializable;

/**
 * 代扣设置参数
 */
public class DkSetParam implements Serializable {

	private static final long serialVersionUID = 1L;
	public String TelNo;// 手机号码
	public String Acount; // 代扣账号
	public String Password; // 代扣密码
	public String IMEINo; // IMEI串号
	public String IMSINo; // IMSI号
	public boolean IsSign; // 是否签约
	public boolean IsBindPhone; // 是否绑定手机
	/**
	 * Starts at 4, so a new instance carries that pay type unless the caller changes it.
	 */
	public int PayType = 4;// 支付类型
}
