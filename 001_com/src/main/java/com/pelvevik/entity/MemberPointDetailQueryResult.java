/*
 * Serializable point detail query result; unlike the credit result, its list starts null until
 * set.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class MemberPointDetailQueryResult implements Serializable {

	/**
	 * 会员积分查询结果
	 */
	private static final long serialVersionUID = -2091697217323306351L;
	public  int ActionResult;
	public int ResultCount;
	public String ErrorMessage;
	public List<MemberPointDetail> pointDetailList;
}
