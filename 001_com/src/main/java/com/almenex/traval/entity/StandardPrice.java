/*
 * Pairs a price, held in the field named decimal, with a cabin class string.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class StandardPrice implements Serializable{
	/**
	 * 多舱位原价（如为空代表只有经济舱售卖）
	 * */
	public double decimal;
	/**
	 * 舱等（1：经济舱2：公务舱3：头等舱）
	 * */
	public String  CabinClass;
}
