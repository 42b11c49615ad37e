package com.na517.model;

import com.alibaba.fastjson.a.b;

import java.io.Serializable;

public class Insurance implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The annotation maps each field to the JSON key named in it, and the keys are case-sensitive.
	 */
	@b(a = "KeyID")
	public String KeyID;
	
	@b(a = "DeptID")
	public int DeptID;
	
	@b(a = "ProductName")
	public String ProductName = "";
	
	
	@b(a = "RealPrice")
	public double RealPrice;
	
	@b(a = "BuyerPrice")
	public double BuyerPrice;
	
	@b(a = "SalePrice")
	public double SalePrice;
	
	@b(a = "InsuranceOrderId")
	public String InsuranceOrderId;
	
	@b(a = "Remark")
	public String Remark;

	/**
	 * This field has no JSON key mapping, so it only holds local selection state.
	 */
	public int isselect;

	/**
	 * 保险状态Title
	 * @param statu 保险状态
	 * @return 状态文字
	 */
	public static String getInsuranceStatus(int statu){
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
