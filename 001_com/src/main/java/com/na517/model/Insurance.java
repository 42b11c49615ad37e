/*
 * Serializable insurance record whose fields are bound to capitalized JSON keys through fastjson,
 * plus a static lookup that turns a numeric status code into display text.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Insurance implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "KeyID")
	public String KeyID;
	
	@JSONField(name = "DeptID")
	public int DeptID;
	
	@JSONField(name = "ProductName")
	public String ProductName = "";
	
	
	@JSONField(name = "RealPrice")
	public double RealPrice;
	
	@JSONField(name = "BuyerPrice")
	public double BuyerPrice;
	
	@JSONField(name = "SalePrice")
	public double SalePrice;
	
	@JSONField(name = "InsuranceOrderId")
	public String InsuranceOrderId;
	
	@JSONField(name = "Remark")
	public String Remark;

	/**
	 * Has no JSONField annotation, so fastjson maps it by the field name itself.
	 */
	public int isselect;

	/**
	 * 保险状态Title
	 * @param statu 保险状态
	 * @return 状态文字
	 */
	public static String getInsuranceStatus(int statu){
		// Codes 0 and 1, and any code not listed, return the empty string. Codes 2, 3 and 1000 to
		// 1003 get text; for example, 1001 returns "退保中".
		String title = "";
		switch (statu) {
		case 0:
			title = "";
			break;
		case 1:
			title = "";
			break;
		case 2:
			title = "保险公司拒绝，退款中";
			break;
		case 3:
			title = "已投保";
			break;
		case 1000:
			title = "未退保";
			break;
		case 1001:
			title = "退保中";
			break;
		case 1002:
			title = "退保失败";
			break;
		case 1003:
			title = "已退保";
			break;

		default:
			break;
		}
		return title;
	}
}
