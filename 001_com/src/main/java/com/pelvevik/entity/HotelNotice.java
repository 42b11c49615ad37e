package com.pelvevik.entity;

import java.io.Serializable;

public class HotelNotice implements Serializable {

	private static final long serialVersionUID = 9052071395246886108L;
	public String Description; // ## 酒店公告内容
	/**
	 * When true, the notice affects whether a booking can be made and must be shown prominently.
	 */
	public boolean IsAboutResv; // ##Boolean
								// 是否为预订权相关公告，需客户端醒目显示(如，连住公告等影响订单预订的公告)
								// 美加：非特殊酒店显示该月的日历，黑色色块儿表示不可预订 特殊公告：最长预订天数4天（类似），或
								// 12月11日－20日本店无法预订，请使用line all 时，需要特殊显示
}
