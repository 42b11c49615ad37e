/*
 * Meal refund request for one order, with route, airline, date, user, passenger type, order
 * status, seat class and adult fare, each sent under its annotation key.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 退餐请求参数
 */
public class GetBackMealParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "OrderID")
	public String orderID;
	/**
	 * Field names differ from the keys here: depCity goes out as FromCity and ArrCity as ToCity.
	 */
	@JSONField(name = "FromCity")
	public String depCity;
	@JSONField(name = "ToCity")
	public String ArrCity;
	@JSONField(name = "AirLine")
	public String airlineCode;
	@JSONField(name = "DepDate")
	public String depDate;
	@JSONField(name = "UserName")
	public String userName;
	@JSONField(name = "PassengerType")
	public int PType;
	@JSONField(name = "OrderStatus")
	public int orderStatus;
	@JSONField(name = "SeatClass")
	public String seatType; // 座位类型
	@JSONField(name = "AduTicketPrice")
	public int ticketPrice;
}
