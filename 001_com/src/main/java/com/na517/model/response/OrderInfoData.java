/*
 * Holds a full ticket order detail from the server. Annotated fields are read from the JSON keys
 * they name, and unannotated ones such as SellPrice are matched by their own names. clone returns
 * a copy with its own passenger list.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.Passenger;
import com.na517.model.param.BaseContactsParam;
import com.na517.model.param.DeliveryInfoParam;
import com.na517.model.param.OrderBaseInfoParam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 机票订单详情
 */
public class OrderInfoData implements Serializable, Cloneable {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constants for the orderType field.
	 */
	public static final int ORDER_TYPE_ADU = 0;
	public static final int ORDER_TYPE_CHD = 1;

	// 大人订单提交完成后关联的儿童的订单ID
	@JSONField(name = "SellOrderID")
	public String sellOrderId;
	// 订单金额
	@JSONField(name = "OrderMoney")
	public double priceSum;
	@JSONField(name = "InvalidTicketTime")
	public String invalidTicketTime;
	@JSONField(name = "FreeMoney")
	public double freeMoney;
	@JSONField(name = "RefundMoney")
	public double refundMoney;
	@JSONField(name = "NotifyType")
	public int notifyType;
	@JSONField(name = "HandlingSum")
	public double handlingSum;
	@JSONField(name = "PassagerList")
	public ArrayList<Passenger> listPassengers;
	@JSONField(name = "Voyage")
	public ArrayList<VoyageResult> listVoyage;
	@JSONField(name = "OrderId")
	public String orderId;
	@JSONField(name = "OrderType")
	public int orderType;

	@JSONField(name = "Contact")
	public BaseContactsParam contact;
	@JSONField(name = "OrderBase")
	public OrderBaseInfoParam orderBase;
	@JSONField(name = "DeliveryInfo")
	public DeliveryInfoParam delivery;

	/** 打印广播用到的字段 */
	@JSONField(name = "OldMoney")
	public double oldMoney;
	@JSONField(name = "PrintMoney")
	public double printMoney;

	/** 按照航司来分别储存的字段 */
	public int ReceiveAccountFlag;

	/**
	 * Price set for the main side; the fields from SellPriceChd onward repeat this set for the
	 * child side.
	 */
	public double SellPrice;
	public double OilFee;
	public double BuildTax;
	public double ReturnMoney;

	public double SellPriceChd;
	public double chdOilFee;
	public double chdBuildTax;
	public double chdReturnMoney;
	public double OrderFeeMoney;//保险费
	public double OrderFeeMoneyChd;//儿童保险费
	public boolean OrderFlag;

	/**
	 * Object.clone makes a shallow copy, so contact, orderBase, delivery and listVoyage stay
	 * shared with the original. Only the passenger list gets a new ArrayList, and the Passenger
	 * objects in it are still shared. listPassengers must be non-null, or the call throws
	 * NullPointerException.
	 */
	@Override
	public OrderInfoData clone() throws CloneNotSupportedException {
		OrderInfoData mOrderInfoData = (OrderInfoData) super.clone();

		// 乘客列表单独复制一份，避免与原对象共用同一个列表
		mOrderInfoData.listPassengers = (ArrayList<Passenger>) mOrderInfoData.listPassengers.clone();

		return mOrderInfoData;
	}
}
