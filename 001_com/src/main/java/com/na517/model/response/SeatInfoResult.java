package com.na517.model.response;

import java.io.Serializable;

public class SeatInfoResult implements Serializable {
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These fields bind by exact name, so Dscount must stay spelled this way to match the JSON
	 * key.
	 */
	public String SeatClass;
	public String SeatName;
	public int SpePrice;
	public int ParPrice;
	public float Dscount;
	public int ViewPrice;	
	public float CommisionPoint; 	// 返利点数，折扣点，返点
	public int ProductType;         // 11 表示散客常规（小白产品）12 表示 散客的特价；
	public int ProductMsg;	// 7 特殊运价标记；M MIN 低消运价
	public double ReturnMoney;		// 返现金额 团购返点
}
