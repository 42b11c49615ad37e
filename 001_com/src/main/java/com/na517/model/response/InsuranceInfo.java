package com.na517.model.response;

/*
 * 保险信息
 */
public class InsuranceInfo
{	
	// 保险名称;
	public String InsurName ;
	// 保险价格;
	public int InsurPrice;
}
