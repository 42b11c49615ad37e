/*
 * Record kept on the device for booking again. It holds the original BookTicketParam, the booking
 * replies, the main, adult and child order numbers, the creation time and the linked user name.
 */
package com.na517.model.param;

import java.io.Serializable;
import java.util.List;

/**
 * 重预定本地存储内容
 */
public class RepateBookTicketParam implements Serializable {

	private static final long serialVersionUID = 1L;
	public BookTicketParam bookParam; // 预定参数
	public List<OrderBaseInfoParam> aduChdBookInfo; // 大小票预定返回信息
	public String MainOrderId; // 主单号
	public String OrderIdAdu; // 大票单号
	public String OrderIdChd; // 小票单号
    public long createLocalTime = 0; //创建时间
    public String orderId="";  //订单Id
    public String userName ="";  //关联用户名
}
