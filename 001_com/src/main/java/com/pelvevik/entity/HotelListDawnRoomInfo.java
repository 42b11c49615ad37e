package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 关于酒店列表需要的凌晨房信息
 * 
 */
public class HotelListDawnRoomInfo implements Serializable {
	public String DawnRoomNotOpenText; // 凌晨房不可用时候的提示
	public String DawnRoomStartTime; // 凌晨房开始预订时间
	public String DawnRoomEndTime; // 凌晨房结束提供入住时间
	/**
	 * Whether dawn rooms can be booked right now. DawnRoomNotOpenText is shown when this is false.
	 */
	public boolean IsDawnRoomOpen; // 凌晨房当前是否可预订 true-可预订 false-不可预订

	public boolean IsDawnRoomQuery; // 是否为查询凌晨房（门店是否支持凌晨房 true-是 false-不是）
	/**
	 * Uses server time, so the client clock does not affect the dawn-room window.
	 */
	public String CurrentServerTime; // 系统当前日期时间（格式：yyy-MM-dd HH:mm:ss）
}
