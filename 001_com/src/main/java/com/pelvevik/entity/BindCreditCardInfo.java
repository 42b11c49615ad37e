/*
 * Plain serializable holder of the card binding fields, all kept as strings with no checks.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BindCreditCardInfo implements Serializable {

	public String accountCardNumber;//信用卡卡号
	public String expiryDateString;//信用卡过期日期
	public String CVN2;//	信用卡后3位
	public String mobile;//手机
	public String smsVerification;//手机验证码
}
