package com.pelvevik.pay.commonpay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>续住支付信息</p>
 */
public class ContinueToLivePayDataInfo implements Serializable {
	/**
	 * Plain holder; the lists are kept by reference, not copied, and any of them may be null.
	 */
	private List<String> policies;//续住列表
	private List<String> successTips;//续住成功提示文字
	private List<String> failTips;//续住失败提示文字
	private String roomNum;//续住房号
	// the extension as the stay page (ContinuedliveFragment) hands it to the pay screen
	private String receiveOrderId;
	private String nightCount;
	private String halfDay;
	private String checkOutDate;
	private int totalPrice;
	private String orderId;
	
	public ContinueToLivePayDataInfo(){
		
	}

	/**
	 * An extension to pay: the hotel's order number, the nights ("0.5" for half a day, halfDay "true"),
	 * the new check-out date, the amount and the order id the pay screen pays.
	 */
	public ContinueToLivePayDataInfo(String receiveOrderId, String nightCount, String halfDay, String checkOutDate, int totalPrice, String orderId) {
		this.receiveOrderId = receiveOrderId;
		this.nightCount = nightCount;
		this.halfDay = halfDay;
		this.checkOutDate = checkOutDate;
		this.totalPrice = totalPrice;
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getReceiveOrderId() {
		return receiveOrderId;
	}

	public String getNightCount() {
		return nightCount;
	}

	public String getHalfDay() {
		return halfDay;
	}

	public String getCheckOutDate() {
		return checkOutDate;
	}

	public int getTotalPrice() {
		return totalPrice;
	}
	
	/**
	 * Stores the given lists as they are, so later changes to them show here.
	 */
	public ContinueToLivePayDataInfo(List<String> policies, List<String> successTips, List<String> failTips, String roomNum) {
		super();
		this.policies = policies;
		this.successTips = successTips;
		this.failTips = failTips;
		this.roomNum = roomNum;
	}
	
	public List<String> getPolicies() {
		return policies;
	}
	public void setPolicies(List<String> policies) {
		this.policies = policies;
	}
	public List<String> getSuccessTips() {
		return successTips;
	}
	public void setSuccessTips(List<String> successTips) {
		this.successTips = successTips;
	}
	public List<String> getFailTips() {
		return failTips;
	}
	public void setFailTips(List<String> failTips) {
		this.failTips = failTips;
	}
	public String getRoomNum() {
		return roomNum;
	}
	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
	
}
