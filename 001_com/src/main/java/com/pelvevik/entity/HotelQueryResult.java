/*
 * Serializable hotel query result: status, count, message and the hotel list, which starts null.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class HotelQueryResult implements Serializable {
	private static final long serialVersionUID = -8826703375450768305L;
	public int ActionResult; // 结果类型
	public int ResultCount; // 结果数量
	public String ErrorMessage; // 返回的信息
	public List<HotelInfo> HotelList; // 酒店
}
