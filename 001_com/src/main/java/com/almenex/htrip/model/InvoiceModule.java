/*
 * Serializable invoice display model with a visibility flag, an int invoice type, a string state
 * and three display texts. The fields are public and also wrapped by plain getters and setters, so
 * both ways read and write the same field.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 发票信息数据模型
 */
public class InvoiceModule implements Serializable
{
	public boolean Visible;
	public int InvoiceType;
	public String InvoiceState;
	/**
	 * ShowText1 to ShowText3 are independent strings, and nothing here ties them to InvoiceState
	 * or InvoiceType.
	 */
	public String ShowText1;
	public String ShowText2;
	public String ShowText3;
	public boolean isVisible()
	{
		return Visible;
	}
	public void setVisible(boolean visible)
	{
		Visible = visible;
	}
	public int getInvoiceType()
	{
		return InvoiceType;
	}
	public void setInvoiceType(int invoiceType)
	{
		InvoiceType = invoiceType;
	}
	public String getInvoiceState()
	{
		return InvoiceState;
	}
	public void setInvoiceState(String invoiceState)
	{
		InvoiceState = invoiceState;
	}
	public String getShowText1()
	{
		return ShowText1;
	}
	public void setShowText1(String showText1)
	{
		ShowText1 = showText1;
	}
	public String getShowText2()
	{
		return ShowText2;
	}
	public void setShowText2(String showText2)
	{
		ShowText2 = showText2;
	}
	public String getShowText3()
	{
		return ShowText3;
	}
	public void setShowText3(String showText3)
	{
		ShowText3 = showText3;
	}
	
	
}
