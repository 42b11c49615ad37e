/*
 * Serializable summary of one booking: hotel, room and dates as strings, counts and flags as ints
 * and booleans, plus a list of PriceList entries.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class ReceiveOrderInfo implements Serializable {
	private static final long serialVersionUID = -2656011451470192044L;
	public int ArrearsPayment;
	public int Full;
    public String Name;
    public String HotalName;  //酒店名称
    public String RoomTypeName;
    public String RoomNum;
    public String CheckOutDate;
    public String OrderDate;
    public String OrderPrice;//订单总价
    public int Num; //间数
    public boolean IsCanUseCard;
    public boolean IsWaitingPayment; //是否可以担保订单花呗分期支付
	public List<PriceList> PriceList;
}
