/*
 * Serializable result of a credit detail query: action result, count, error text and a list of
 * detail rows that starts empty rather than null.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditDetailInfoQueryResult implements Serializable {

	/**
	 * 会员信用明细
	 */
	private static final long serialVersionUID = -4077226551928268351L;
	public int ActionResult;
	public int ResultCount;
	public String ErrorMessage;
	public List<CreditDetailInfo> creditDeatilList=new ArrayList<CreditDetailInfo>();
}
